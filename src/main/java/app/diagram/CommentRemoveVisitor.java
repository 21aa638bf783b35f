/*
 * Removes the comments property of each location or edge element reached by a template walk from
 * the comment renderer.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class CommentRemoveVisitor extends AbstractVisitor {
    private Element loc, edge;
    private CommentRenderer renderer;

    CommentRemoveVisitor(CommentRenderer renderer, Element loc, Element edge) {
        this.renderer = renderer;
        this.loc = loc;
        this.edge = edge;
    }

    @Override
    public final void visitElement(Element e) {
        Element prototype = e.getPrototype();

        // Uses the same prototype identity test as the add visitor, so exactly the entries it
        // inserted are removed.
        if (prototype == loc || prototype == edge) {
            renderer.removeElement(e.getLocalProperty("comments"));
        }
    }
}
