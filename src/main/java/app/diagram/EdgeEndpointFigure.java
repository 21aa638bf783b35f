/*
 * Gives an edge figure its two end elements. The source end is the edge's source. The target end
 * is the edge's first node when getFirst returns one, and the real target when getFirst gives
 * null.
 */
package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

public final class EdgeEndpointFigure extends EdgeFigure
{
    /**
     * The priority argument is ignored.
     */
    public EdgeEndpointFigure(int priority)
    {
        super(4);
    }

    @Override
    protected final Element getSourceElement(Edge edge)
    {
        return edge.getSource();
    }

    @Override
    protected final Element getTargetElement(Edge edge)
    {
        Node first = edge.getFirst();
        if (first == null)
            return edge.getTarget();
        else
            return first;
    }
}
