package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

/**
 * Visitor that refreshes every visited nail in the figure.
 */
final class NailUpdateVisitor extends AbstractVisitor
{
    private NailedEdgeFigure figure;

    NailUpdateVisitor(NailedEdgeFigure nailededgefigure)
    {
        figure = nailededgefigure;
    }

    public final void visitNail(Nail nail)
    {
        figure.updateElement(nail);
    }
}
