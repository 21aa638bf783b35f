/*
 * Renders template edges as polylines through their path points, with a filled arrow head at the
 * target. It also supplies the bounds and hit test the layered renderer needs. Colour and width
 * come from the table's flags: high info or isHighlighted gives a thick emphasis stroke, and low
 * info gives the visited colour. When an edge's selection changes, its label and nail renderers
 * are updated in the same call.
 */
package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws an edge from its source through its nails to its target, with an arrow head. Selecting it
 * focuses its labels and nails.
 */
public class TransitionStyle extends LayeredRenderer {
    /** The kinds of the labels in LabelStyle.EDGE_LABELS order, then the nail kind; null kinds are skipped. */
    private final ElementKind[] layers;

    public TransitionStyle(int priority, ElementKind sync, ElementKind select, ElementKind guard,
            ElementKind assignment, ElementKind probability, ElementKind comments, ElementKind nail) {
        super(priority, 4);
        // This order must follow LabelStyle.EDGE_LABELS, since updateSelection indexes layers by
        // label position; it differs from the parameter order, with sync placed after guard.
        layers = new ElementKind[] { select, guard, sync, assignment, probability, comments, nail };
    }

    /** Highlighted edges are drawn thick in the emphasis colour. */
    public boolean isHighlighted(Element edge) {
        return false;
    }

    @Override
    public void applyElement(IndexedFlagTable table, Element e, int i) {
        double[] p = EdgeFigure.path((Edge) e);
        if (p != null) {
            Rectangle2D b = line(p).getBounds2D();
            // The figure's box is the path's bounding box grown by 8 on every side; e.g. a path
            // from (10,10) to (50,30) gives (2,2) to (58,38).
            table.setCoords(i, b.getMinX() - 8, b.getMinY() - 8, b.getMaxX() + 8, b.getMaxY() + 8);
        }
    }

    /** The polyline through the points of a path. */
    private static Path2D line(double[] p) {
        Path2D line = new Path2D.Double();
        line.moveTo(p[0], p[1]);
        // p holds x,y pairs, so k steps by two; a path with one point gives only a moveTo.
        for (int k = 2; k < p.length; k += 2)
            line.lineTo(p[k], p[k + 1]);
        return line;
    }

    @Override
    public boolean hitTest(IndexedFlagTable table, int i, double x, double y) {
        double[] p = EdgeFigure.path((Edge) table.objects[i]);
        // A point that EdgeFigure.onEnd accepts is never a hit for this edge, whatever its
        // distance; otherwise each segment is tested against the size tolerance.
        for (int k = 2; p != null && !EdgeFigure.onEnd((Edge) table.objects[i], x, y) && k < p.length; k += 2)
            if (Line2D.ptSegDist(p[k - 2], p[k - 1], p[k], p[k + 1], x, y) <= size)
                return true;
        return false;
    }

    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        Edge edge = (Edge) table.objects[i];
        double[] p = EdgeFigure.path(edge);
        if (p == null)
            return;
        boolean highlighted = isHighlighted(edge) || table.getHighInfo(i) > 0;
        g.setColor(pickColor(table, i, highlighted ? EMPH_COL : table.getLowInfo(i) > 0 ? VISITED_COL : EDGE_COL));
        Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(highlighted ? 2f : 1f));
        g.draw(line(p));
        g.setStroke(stroke);
        // arrow head at the target, along the last segment
        int n = p.length;
        // This is the direction of the last segment, from the second-to-last point to the target,
        // so the path needs at least two points.
        double x = p[n - 2], y = p[n - 1], dx = x - p[n - 4], dy = y - p[n - 3];
        // The floor avoids a division by zero when the last two points coincide.
        double d = Math.max(Math.hypot(dx, dy), 1e-9);
        dx /= d;
        dy /= d;
        // The tip sits at the target, with the base 8 back along the segment and 3 to either side;
        // e.g. a segment pointing right gives (x,y), (x-8,y-3), (x-8,y+3).
        Path2D head = line(new double[] { x, y, x - 8 * dx + 3 * dy, y - 8 * dy - 3 * dx,
                x - 8 * dx - 3 * dy, y - 8 * dy + 3 * dx });
        head.closePath();
        g.fill(head);
    }

    @Override
    public void updateSelection(IndexedFlagTable table, int i, boolean selected) {
        Edge edge = (Edge) table.objects[i];
        // Only the label kinds are walked here; the layer after them is applied to each nail
        // child.
        for (int k = 0; k < LabelStyle.EDGE_LABELS.length; k++)
            updateRenderer(layers[k], edge.getLocalProperty(LabelStyle.EDGE_LABELS[k]), selected);
        for (Node nail : edge.getChildren())
            updateRenderer(layers[LabelStyle.EDGE_LABELS.length], nail, selected);
        super.updateSelection(table, i, selected);
    }
}
