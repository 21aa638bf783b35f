/*
 * Renders one kind of label: the property named propertyName of each template child made from the
 * prototype under prototypeKey. Listeners keep the entry table current. When a child is inserted
 * into or removed from a template, its label entry is inserted or removed. A change to the label's
 * text, x or y passes the label to insertElement again. Bounds come from the label font's metrics,
 * taken at the label's own x and y when both are integers, or else at a default place derived from
 * its owner.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

/**
 * Draws one label kind: the property named propertyName of the elements made from the prototype
 * under prototypeKey. A label is drawn at its x and y when placed, else beside its owner.
 */
public class LabelStyle extends LayeredRenderer {
    /** The order edge labels are stacked in near the edge's middle. */
    static final String[] EDGE_LABELS = { "select", "guard", "synchronisation", "assignment",
            "probability", "comments" };
    /**
     * Vertical step, in model units, between stacked edge labels.
     */
    private static final int LINE = 14;
    /** Label colours by property name; other labels take the comments colour. */
    private static final Map<String, Color> COLORS = Map.of("name", NAME_COL, "invariant", INVARIANT_COL, "guard",
            GUARD_COL, "select", SELECT_COL, "synchronisation", SYNC_COL, "assignment", ASSIGNMENT_COL);
    /**
     * prototypeKey names the template property that holds the prototype; propertyName is the label
     * property read from each child.
     */
    protected final String prototypeKey, propertyName;

    /** Hears owners coming and going. */
    protected EventListener elementListener = new AbstractEventListener() {
        @Override
        public void afterInsertion(Node parent, Node child) {
            // Only direct children of a template carry label entries; insertions deeper in the
            // model are ignored here.
            if (parent instanceof AbstractTemplate)
                insertElement(child.getLocalProperty(propertyName));
        }

        @Override
        public void beforeRemoval(Node parent, Node child) {
            if (parent instanceof AbstractTemplate)
                removeElement(child.getLocalProperty(propertyName));
        }
    };

    /** Hears a label's text. */
    protected EventListener commentsListener = new AbstractEventListener() {
        @Override
        public void propertyChanged(Property label, String name, Object oldValue, Object newValue) {
            // Every property change on the prototype's label is sent to insertElement, whatever
            // the property's name.
            insertElement(label);
        }
    };

    /** Hears a label's x and y. */
    protected EventListener coordinateListener = new AbstractEventListener() {
        @Override
        public void propertyChanged(Property xy, String name, Object oldValue, Object newValue) {
            // The event comes from the x or y property, so its parent is the label to refresh.
            insertElement(xy.getParent());
        }
    };

    public LabelStyle(int priority, String prototypeKey, String propertyName) {
        super(priority, 0);
        this.prototypeKey = prototypeKey;
        this.propertyName = propertyName;
    }

    /** The label of a child made from the prototype. */
    @Override
    protected Element entryOf(Element template, Element child) {
        // A child counts only when its prototype is the very object stored under prototypeKey; any
        // other child gives null.
        return child.getPrototype() == template.getPropertyValue(prototypeKey) ? child.getLocalProperty(propertyName)
                : null;
    }

    @Override
    public void addListeners(Element template) {
        listen(template, true);
    }

    @Override
    public void removeListeners(Element template) {
        listen(template, false);
    }

    private void listen(Element template, boolean add) {
        // Sources and listeners pair by position: the prototype gets elementListener, its label
        // commentsListener, and the label's x and y coordinateListener. Adding and removing walk
        // the same pairs, so removeListeners undoes addListeners.
        Element owner = (Element) template.getPropertyValue(prototypeKey);
        Property label = owner.getProperty(propertyName);
        Element[] sources = { owner, label, label.getProperty("x"), label.getProperty("y") };
        EventListener[] listeners = { elementListener, commentsListener, coordinateListener, coordinateListener };
        for (int k = 0; k < sources.length; k++)
            if (add)
                sources[k].addListener(listeners[k]);
            else
                sources[k].removeListener(listeners[k]);
    }

    @Override
    public void applyElement(IndexedFlagTable table, Element e, int i) {
        Rectangle2D r = getLabelBounds((Property) e);
        if (r != null)
            table.setCoords(i, r.getX(), r.getY(), r.getMaxX(), r.getMaxY());
    }

    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        Property label = (Property) table.objects[i];
        String text = getLabelText(label);
        // Empty text draws nothing; its entry still exists, but with zero width.
        if (text.isEmpty())
            return;
        g.setFont(getLabelFont(label));
        g.setColor(pickColor(table, i, getLabelColor(label)));
        // The label's y is its top, so the baseline sits one ascent below it.
        g.drawString(text, getLabelX(label), getLabelY(label) + getLabelMetrics(label).getAscent());
    }

    @Override
    public boolean hitTest(IndexedFlagTable table, int i, double x, double y) {
        double[] c = table.coords;
        int k = 4 * i;
        // The table holds four coordinates per entry (x1, y1, x2, y2). Requiring x2 > x1 means a
        // zero-width label, such as one with empty text, is never hit.
        return c[k + 2] > c[k] && x >= c[k] && x <= c[k + 2] && y >= c[k + 1] && y <= c[k + 3];
    }

    /** The text shown for the label. */
    public String getLabel(Property label) {
        // A null value shows as the empty string.
        return Objects.toString(label.getValue(), "");
    }

    protected String getLabelText(Property label) {
        return getLabel(label);
    }

    /** Values offered when the label is edited; none here. */
    public ArrayList getChoices(Property label) {
        return null;
    }

    public Rectangle2D getLabelBounds(Property label) {
        // The width is the text's advance and the height is ascent plus descent, both measured in
        // the label's font.
        FontMetrics m = getLabelMetrics(label);
        return new Rectangle2D.Double(getLabelX(label), getLabelY(label), m.stringWidth(getLabelText(label)),
                m.getAscent() + m.getDescent());
    }

    protected Font getLabelFont(Property label) {
        return FONT;
    }

    protected FontMetrics getLabelMetrics(Property label) {
        return view.getFontMetrics(getLabelFont(label));
    }

    protected Color getLabelColor(Property label) {
        // Names missing from COLORS, such as comments or probability, use the comments colour.
        return COLORS.getOrDefault(label.getName(), COMMENTS_COL);
    }

    /** The left of the label. */
    protected int getLabelX(Property label) {
        Object x = label.getPropertyValue("x");
        // Only an Integer counts as a placed coordinate. Any other value, or none, falls back to
        // the default place, which is computed afresh on each call.
        return x instanceof Integer ? (Integer) x : defaultPlace(label)[0];
    }

    /** The top of the label. */
    protected int getLabelY(Property label) {
        Object y = label.getPropertyValue("y");
        return y instanceof Integer ? (Integer) y : defaultPlace(label)[1];
    }

    /**
     * A location's name goes above-left of it, its rate to the right, its invariant and comments
     * below; edge labels stack from the edge's middle.
     */
    private static int[] defaultPlace(Property label) {
        Element owner = label.getParent();
        String name = label.getName();
        if (owner instanceof Edge) {
            double[] p = EdgeFigure.path((Edge) owner);
            if (p == null)
                return new int[] { owner.getX(), owner.getY() };
            int n = p.length / 2, slot = 0;
            // The anchor is the middle point when the path has an odd number of points, else the
            // midpoint of the two middle points. For source, one nail and target (n = 3), it is
            // the nail at p[2], p[3].
            double x = n % 2 == 1 ? p[n - 1] : (p[n - 2] + p[n]) / 2;
            double y = n % 2 == 1 ? p[n] : (p[n - 1] + p[n + 1]) / 2;
            // Each label listed earlier in EDGE_LABELS that has a non-empty value on the edge
            // pushes this one down a line. For example, a guard under a non-empty select takes
            // slot 1, 14 units lower.
            for (String l : EDGE_LABELS) {
                if (l.equals(name))
                    break;
                Object v = owner.getPropertyValue(l);
                if (v != null && !"".equals(v))
                    slot++;
            }
            return new int[] { (int) x + 4, (int) y + 2 + slot * LINE };
        }
        int x = owner.getX(), y = owner.getY();
        // Offsets are from the location's centre. Any other name, comments included, takes the
        // lowest place, 15 units below the invariant.
        switch (name) {
        case "name":
            return new int[] { x - 12, y - 30 };
        case "invariant":
            return new int[] { x - 12, y + 14 };
        case "exponentialrate":
            return new int[] { x + 14, y - 7 };
        default:
            return new int[] { x - 12, y + 29 };
        }
    }
}
