package app.diagram;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Handle at one end of an edge, where it leaves its source (START) or meets its target (END); it
 * is drawn while hovered or selected. Also holds the edge geometry the other figures share.
 */
public abstract class EdgeFigure extends LayeredRenderer {
    public EdgeFigure(int priority) {
        // A size of 5 is both the hit radius of the handle and half the side of its entry box.
        super(priority, 5);
    }

    /** The segment of the edge this figure's handle lies on. */
    protected abstract Element getSourceElement(Edge edge);

    protected abstract Element getTargetElement(Edge edge);

    private double[] handle(Edge edge) {
        Element a = getSourceElement(edge), b = getTargetElement(edge);
        // No handle while either end is missing. The entry's coordinates are then left as they
        // were.
        if (a == null || b == null)
            return null;
        double[] s = segment(a, b);
        // START takes the cut point at the segment's source end; any other kind takes the target
        // end.
        return kind == ElementKind.START ? new double[] { s[0], s[1] } : new double[] { s[2], s[3] };
    }

    @Override
    public void applyElement(IndexedFlagTable table, Element e, int i) {
        double[] h = handle((Edge) e);
        if (h != null)
            table.setCoords(i, h[0] - size, h[1] - size, h[0] + size, h[1] + size);
    }

    @Override
    public boolean hitTest(IndexedFlagTable table, int i, double x, double y) {
        double[] h = handle((Edge) table.objects[i]);
        // A point inside the handle that also lies on an end node is left to the node.
        return h != null && Point2D.distance(x, y, h[0], h[1]) <= size && !onEnd((Edge) table.objects[i], x, y);
    }

    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        double[] h = handle((Edge) table.objects[i]);
        if (h != null && (table.isFocused(i) || table.isHovered(i) || table.isSelected(i))) {
            g.setColor(pickColor(table, i, EDGE_COL));
            // The dot has radius 3, smaller than the hit radius of 5.
            g.fill(new Ellipse2D.Double(h[0] - 3, h[1] - 3, 6, 6));
        }
    }

    /** How far an edge stops short of the node's centre. */
    static int radius(Element node) {
        // Location 12, branch point 5, anything else 0, so an edge reaches a nail's exact point.
        return node instanceof Location ? 12 : node instanceof BranchPoint ? 5 : 0;
    }

    /** Whether (x, y) lies on the edge's source or target node, which keeps it: the edge is reached outside. */
    static boolean onEnd(Edge edge, double x, double y) {
        for (Node n : new Node[] { edge.getSource(), edge.getTarget() })
            if (n != null && Point2D.distance(x, y, n.getX(), n.getY()) <= radius(n))
                return true;
        return false;
    }

    /** The line from a to b, cut at their outlines: {x1, y1, x2, y2}. */
    static double[] segment(Element a, Element b) {
        double x1 = a.getX(), y1 = a.getY(), dx = b.getX() - x1, dy = b.getY() - y1;
        // d is kept above zero so coincident points do not divide by zero. r1 and r2 are fractions
        // along the line. From a location at (0,0) to a nail at (100,0): r1 = 0.12 and r2 = 1,
        // giving (12,0)–(100,0).
        double d = Math.max(Math.hypot(dx, dy), 1e-9), r1 = radius(a) / d, r2 = 1 - radius(b) / d;
        return new double[] { x1 + dx * r1, y1 + dy * r1, x1 + dx * r2, y1 + dy * r2 };
    }

    /** The points from source through the nails to target, as x, y pairs; null while an end is missing. */
    static double[] path(Edge edge) {
        ArrayList<Element> nodes = new ArrayList<>();
        nodes.add(edge.getSource());
        for (Node n : edge.getChildren())
            if (n instanceof Nail)
                nodes.add(n);
        nodes.add(edge.getTarget());
        int n = nodes.size();
        // The source and target are always added, so n is at least 2.
        if (nodes.get(0) == null || nodes.get(n - 1) == null)
            return null;
        double[] p = new double[2 * n];
        for (int k = 0; k < n; k++) {
            p[2 * k] = nodes.get(k).getX();
            p[2 * k + 1] = nodes.get(k).getY();
        }
        // Only the two ends are cut back at their outlines; the nail points stay exact.
        double[] first = segment(nodes.get(0), nodes.get(1)), last = segment(nodes.get(n - 2), nodes.get(n - 1));
        p[0] = first[0];
        p[1] = first[1];
        p[2 * n - 2] = last[2];
        p[2 * n - 1] = last[3];
        return p;
    }
}
