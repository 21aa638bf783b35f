package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

/**
 * Edge figure whose handle lies on the last segment, from the last nail (or the source) to the
 * target.
 */
public final class EndStyle extends EdgeFigure {
    public EndStyle(int priority) {
        super(priority);
    }

    @Override
    protected Element getSourceElement(Edge edge) {
        // The last nail in child order wins; with no nails, the segment starts at the source.
        Element last = edge.getSource();
        for (Node n : edge.getChildren())
            if (n instanceof Nail)
                last = n;
        return last;
    }

    @Override
    protected Element getTargetElement(Edge edge) {
        return edge.getTarget();
    }
}
