/*
 * A visitor that adds one to the panel's shared count for each edge visited; countEdges zeroes
 * count before the walk.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Edge;

final class EdgeCounter extends AbstractVisitor
{
    private DiagramPanel panel;

    EdgeCounter(DiagramPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void visitEdge(Edge edge)
    {
        panel.count++;
    }
}
