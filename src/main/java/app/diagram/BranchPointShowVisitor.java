/*
 * Adds each branch point reached by a template walk to its renderer's table.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

final class BranchPointShowVisitor extends AbstractVisitor {

    private BranchPointRenderer owner;

    BranchPointShowVisitor(BranchPointRenderer owner) {
        this.owner = owner;
    }

    public final void visitBranchPoint(BranchPoint b) {
        // Re-adding an existing entry only updates its priority.
        owner.insertElement(b);
    }
}
