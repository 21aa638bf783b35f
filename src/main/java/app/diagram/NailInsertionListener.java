/*
 * Listens for child insertion and removal and runs the figure's attach or detach visitor over that
 * child, so the nails the visitor reaches are added to or dropped from the figure.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Node;

final class NailInsertionListener extends AbstractEventListener
{
    private NailedEdgeFigure figure;

    NailInsertionListener(NailedEdgeFigure figure)
    {
        this.figure = figure;
    }

    public final void afterInsertion(Node parent, Node child)
    {
        child.acceptSafe(figure.attachVisitor);
    }

    public final void beforeRemoval(Node parent, Node child)
    {
        child.acceptSafe(figure.detachVisitor);
    }
}
