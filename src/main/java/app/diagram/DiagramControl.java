/*
 * Declares what a diagram view offers its callers: resetting and enabling, changing per-node
 * counters, reading the lists of recorded location and edge indices, and counting locations and
 * edges.
 */
package app.diagram;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

public interface DiagramControl
{
    public abstract void resetCounts();

    public abstract void reset();

    public abstract void enable();

    public abstract void updateNodeCount(Node node, int i, int j);

    public abstract void adjustNodeCount(Node node, int i);

    public abstract ArrayList getLocationIndices();

    public abstract ArrayList getEdgeIndices();

    public abstract int countLocations();

    public abstract int countEdges();
}
