/*
 * Lays out, hit-tests and paints one kind of scenario-chart entry; the renderer's kind indexes the
 * KEYS, LABELS and COLORS arrays. Each entry's place comes from box, which reads the entry's own y
 * and the x of the instance lines it refers to, so applyElement, hitTest and paint all compute it
 * afresh rather than storing it. A listener on the chart and on its prototypes' local properties
 * inserts or removes entries of this kind. On any other change it asks the view to prepare an
 * update and repaint, because moving one element can shift the boxes of others.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Draws the entries of one scenario-chart kind (given by attachToModel): an instance line is a
 * named head box over a vertical line, a message an arrow between two lines, a condition a hexagon
 * across its lines, an update a box on its line, a prechart a dashed box across all lines.
 */
public class ChartFigure extends LayeredRenderer {
    /** The chart's prototypes and label properties, in HitTarget order. */
    private static final String[] KEYS = { "#instance", "#message", "#condition", "#update", "#prechart" };
    /**
     * The property holding each kind's text; prechart entries are never labelled, so their slot is
     * null.
     */
    private static final String[] LABELS = { "name", "message", "condition", "update", null };
    /**
     * One colour per kind, in the same order as KEYS.
     */
    private static final Color[] COLORS = { INSTANCE_COL, MESSAGE_COL, CONDITION_COL, UPDATE_COL, PRECHART_COL };
    /**
     * TOP is the y of every instance head and HEAD its height, so each vertical line starts at y
     * 30.
     */
    private static final int TOP = 10, HEAD = 20;
    /**
     * Dashes 6 units long with 4-unit gaps, used only for the prechart outline.
     */
    private static final Stroke DASHED = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
            new float[] { 6, 4 }, 0);

    /** Entries of this kind come and go with the chart; any other change places every entry again. */
    private final EventListener chartListener = new AbstractEventListener() {
        @Override
        public void afterInsertion(Node parent, Node child) {
            // Any other insertion the listener hears may still move entries of this kind (an
            // instance line grows with the lowest entry), so everything is laid out again.
            if (entryOf(parent, child) != null)
                insertElement(child);
            else
                changed();
        }

        @Override
        public void beforeRemoval(Node parent, Node child) {
            if (entryOf(parent, child) != null)
                removeElement(child);
            else
                changed();
        }

        @Override
        public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
            // Any property change can move a box, so there is no cheaper path here.
            changed();
        }
    };

    public ChartFigure(int priority) {
        super(priority, 4);
    }

    @Override
    protected Element entryOf(Element chart, Element child) {
        // A child is an entry only if its parent is an LscTemplate and its prototype is the very
        // object stored under this kind's key; the comparison is by identity.
        return chart instanceof LscTemplate && child.getPrototype() == chart.getPropertyValue(KEYS[kind.ordinal()]) ? child : null;
    }

    private void changed() {
        view.prepareUpdate();
        view.repaint();
    }

    /** Listens to the chart prototype (children) and to the properties of its elements' prototypes. */
    private void listen(Element chart, boolean add) {
        // The chart plus the local properties of each of the five prototypes; adding and removing
        // walk the same set, so they stay paired.
        ArrayList<Element> heard = new ArrayList<>();
        heard.add(chart);
        for (String key : KEYS)
            heard.addAll(((Element) chart.getPropertyValue(key)).getLocalProperties().values());
        for (Element e : heard)
            if (add)
                e.addListener(chartListener);
            else
                e.removeListener(chartListener);
    }

    @Override
    public void addListeners(Element chart) {
        listen(chart, true);
    }

    @Override
    public void removeListeners(Element chart) {
        listen(chart, false);
    }

    private static int x(Object line) {
        // A missing line counts as x 0.
        return line == null ? 0 : ((Element) line).getX();
    }

    /** The box from the leftmost to the rightmost line, widened by margin on each side. */
    private static Rectangle2D span(List<?> lines, double y, double height, int margin) {
        // The extreme start values make the first line set both bounds; with no InstanceLine in
        // the list, min stays above max and the span collapses to width 0 at x 0. Example: lines
        // at x 100 and 300 with margin 30 give x 70 and width 260.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (Object line : lines)
            if (line instanceof InstanceLine) {
                min = Math.min(min, x(line));
                max = Math.max(max, x(line));
            }
        if (min > max)
            min = max = 0;
        return new Rectangle2D.Double(min - margin, y, max - min + 2 * margin, height);
    }

    /** The place an entry takes, in model coordinates; instance lines reach below the lowest entry. */
    private Rectangle2D box(Element e) {
        int y = e.getY();
        switch ((HitTarget) kind) {
        case INSTANCE:
            // A line reaches at least 200 below TOP, or 60 past the lowest sibling's bottom.
            // Example: a sibling at y 400 with no height gives bottom 460, so the box runs from y
            // 10 with height 450, 80 wide and centred on the line.
            int bottom = TOP + 200;
            for (Node n : e.getParent().getChildren())
                bottom = Math.max(bottom, n.getY() + height(n) + 60);
            return new Rectangle2D.Double(e.getX() - 40, TOP, 80, bottom - TOP);
        case MESSAGE:
            // min and abs keep the width positive when the message points left; the box runs from
            // 14 above y to 4 below it.
            int a = x(e.getPropertyValue("source")), b = x(e.getPropertyValue("target"));
            return new Rectangle2D.Double(Math.min(a, b), y - 14, Math.abs(a - b), 18);
        case CONDITION:
            // Conditions cover their anchor lines, widened by 30 on each side and 20 high, centred
            // on y.
            return span((List<?>) e.getPropertyValue("anchors"), y - 10, 20, 30);
        case UPDATE:
            // An update is its text width plus 10, but never under 60, centred on its anchor line.
            int w = Math.max(60, view.getFontMetrics(FONT).stringWidth(text(e)) + 10);
            return new Rectangle2D.Double(x(e.getPropertyValue("anchor")) - w / 2, y - 10, w, 20);
        default:
            // Prechart: across every instance line among its siblings with a margin of 50, from
            // its y down by its height.
            return span(e.getParent().getChildren(), y, height(e), 50);
        }
    }

    private static int height(Element e) {
        Object h = e.getPropertyValue("height");
        // A missing or non-Integer height counts as 0.
        return h instanceof Integer ? (Integer) h : 0;
    }

    @Override
    public void applyElement(IndexedFlagTable table, Element e, int i) {
        Rectangle2D b = box(e);
        // The table keeps the box corners, minimum then maximum.
        table.setCoords(i, b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY());
    }

    @Override
    public boolean hitTest(IndexedFlagTable table, int i, double x, double y) {
        Element e = (Element) table.objects[i];
        Rectangle2D b = box(e);
        // Below the head, an instance line is hit only within size of its vertical line and not
        // below the box; the head itself uses the whole box.
        if (kind == HitTarget.INSTANCE && y > TOP + HEAD)
            return Math.abs(x - e.getX()) <= size && y <= b.getMaxY();
        return b.contains(x, y);
    }

    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        Element e = (Element) table.objects[i];
        Rectangle2D b = box(e);
        int y = e.getY();
        Color color = pickColor(table, i, COLORS[kind.ordinal()]);
        g.setFont(FONT);
        g.setColor(color);
        switch ((HitTarget) kind) {
        case INSTANCE:
            // The head is the box's width but always sits at TOP and is HEAD high; the name is
            // centred in it at y 20.
            g.draw(new Rectangle2D.Double(b.getX(), TOP, b.getWidth(), HEAD));
            g.draw(new Line2D.Double(e.getX(), TOP + HEAD, e.getX(), b.getMaxY()));
            label(g, e, e.getX(), TOP + HEAD / 2);
            break;
        case MESSAGE:
            double from = x(e.getPropertyValue("source")), to = x(e.getPropertyValue("target"));
            // d points the two arrowhead strokes back towards the source; when both lines share an
            // x, d is 0 and the strokes become a short vertical mark.
            double d = Math.signum(to - from) * 8;
            g.draw(new Line2D.Double(from, y, to, y));
            g.draw(new Line2D.Double(to, y, to - d, y - 4));
            g.draw(new Line2D.Double(to, y, to - d, y + 4));
            label(g, e, (from + to) / 2, y - 8);
            break;
        case PRECHART:
            // The old stroke is restored so that later figures are not drawn dashed.
            Stroke stroke = g.getStroke();
            g.setStroke(DASHED);
            g.draw(b);
            g.setStroke(stroke);
            break;
        default: // a hexagon for a condition, a box for an update, over the lines
            // The plain box serves updates; a condition replaces it with a hexagon whose side
            // points sit at the middle y and whose top and bottom edges are 8 in from each side.
            Path2D shape = new Path2D.Double(b);
            if (kind == HitTarget.CONDITION) {
                shape = new Path2D.Double();
                shape.moveTo(b.getX(), y);
                shape.lineTo(b.getX() + 8, b.getY());
                shape.lineTo(b.getMaxX() - 8, b.getY());
                shape.lineTo(b.getMaxX(), y);
                shape.lineTo(b.getMaxX() - 8, b.getMaxY());
                shape.lineTo(b.getX() + 8, b.getMaxY());
                shape.closePath();
            }
            // The white fill hides the lines underneath before the outline is drawn.
            g.setColor(Color.WHITE);
            g.fill(shape);
            g.setColor(color);
            g.draw(shape);
            label(g, e, b.getCenterX(), y);
        }
    }

    private String text(Element e) {
        return Objects.toString(e.getPropertyValue(LABELS[kind.ordinal()]), "");
    }

    /** The element's label centred on (x, y). */
    private void label(Graphics2D g, Element e, double x, double y) {
        String text = text(e);
        FontMetrics m = g.getFontMetrics();
        // x is moved left by half the text width, and the baseline down by half of ascent minus
        // descent, so the glyphs centre on (x, y).
        g.drawString(text, (float) (x - m.stringWidth(text) / 2.0), (float) (y + (m.getAscent() - m.getDescent()) / 2.0));
    }
}
