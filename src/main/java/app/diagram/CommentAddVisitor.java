/*
 * Inserts the comments property of each location or edge element reached by a template walk into
 * the comment renderer.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class CommentAddVisitor extends AbstractVisitor {

    private Element loc, edge;
    private CommentRenderer renderer;

    CommentAddVisitor(CommentRenderer renderer, Element loc, Element edge) {
        this.renderer = renderer;
        this.loc = loc;
        this.edge = edge;
    }

    @Override
    public final void visitElement(Element e) {
        Element prototype = e.getPrototype();

        // An identity check against the template's location and edge prototypes picks the elements
        // that carry comments.
        if (prototype == loc || prototype == edge) {
            renderer.insertElement(e.getLocalProperty("comments"));
        }
    }
}
