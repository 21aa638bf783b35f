/*
 * A visitor that removes each nail it visits from the nailed edge figure; detachTemplate and the
 * insertion listener use it before a removal.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailDetachVisitor extends AbstractVisitor
{
    private NailedEdgeFigure figure;

    NailDetachVisitor(NailedEdgeFigure figure)
    {
        this.figure = figure;
    }

    public final void visitNail(Nail nail)
    {
        figure.removeElement(nail);
    }
}
