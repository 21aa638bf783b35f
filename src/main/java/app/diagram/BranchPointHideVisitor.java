/*
 * Removes each branch point reached by a template walk from its renderer's table.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

final class BranchPointHideVisitor extends AbstractVisitor {
    private BranchPointRenderer owner;

    BranchPointHideVisitor(BranchPointRenderer owner) {
        this.owner = owner;
    }

    public final void visitBranchPoint(BranchPoint b) {
        // Entries that are not found are skipped by removeElement.
        owner.removeElement(b);
    }
}
