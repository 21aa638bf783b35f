/*
 * A visitor that inserts each nail it visits into the nailed edge figure; attachTemplate and the
 * insertion listener use it.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Nail;

final class NailAttachVisitor extends AbstractVisitor
{
    private NailedEdgeFigure figure;

    NailAttachVisitor(NailedEdgeFigure figure)
    {
        this.figure = figure;
    }

    public final void visitNail(Nail nail)
    {
        figure.insertElement(nail);
    }
}
