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
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Renderer of figures (nodes, edges, nails, labels, chart elements). Its size is a node's radius or
 * the reach of a hit; selecting a figure also focuses the entries layered on it, such as its labels.
 */
public abstract class LayeredRenderer extends AbstractRenderer {
    /** The font of labels and chart texts. */
    protected static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    /**
     * Half the side of the entry box, and the hit radius.
     */
    protected final int size;

    /** Follows the model: children of a template come and go, other changes update the owner. */
    protected EventListener listener = new AbstractEventListener() {
        @Override
        public void afterInsertion(Node parent, Node child) {
            // A template's child is an entry itself; a change deeper down updates its parent
            // instead.
            if (parent instanceof AbstractTemplate)
                insertElement(child);
            else
                updateElement(parent);
        }

        @Override
        public void beforeRemoval(Node parent, Node child) {
            if (parent instanceof AbstractTemplate)
                removeElement(child);
            else
                updateElement(parent);
        }

        @Override
        public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
            // A property change updates the element that owns the property.
            updateElement(property.getParent());
        }
    };

    public LayeredRenderer(int priority, int size) {
        super(priority);
        this.size = size;
    }

    @Override
    public void applyElement(IndexedFlagTable table, Element e, int i) {
        // A square of side 2 * size centred on the element.
        table.setCoords(i, e.getX() - size, e.getY() - size, e.getX() + size, e.getY() + size);
    }

    @Override
    public boolean hitTest(IndexedFlagTable table, int i, double x, double y) {
        Element e = (Element) table.objects[i];
        return Point2D.distance(x, y, e.getX(), e.getY()) <= size;
    }

    /** A filled circle; visited nodes in their own colour, the highlighted one outlined. */
    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        Element e = (Element) table.objects[i];
        // Low info above 0 marks a visited node. High info above 0 selects the emphasis outline
        // below.
        Color fill = table.getLowInfo(i) > 0 ? VISITED_COL
                : kind == ElementKind.BRANCH_POINT ? BRANCH_POINT_COL : LOCATION_COL;
        Ellipse2D circle = new Ellipse2D.Double(e.getX() - size, e.getY() - size, 2 * size, 2 * size);
        g.setColor(pickColor(table, i, fill));
        g.fill(circle);
        g.setColor(table.getHighInfo(i) > 0 ? EMPH_COL : STATE_INIT_OUTLINE_COL);
        g.draw(circle);
    }

    @Override
    public void updateSelection(IndexedFlagTable table, int i, boolean selected) {
        // Selection is shown through the focus flag.
        table.setFocused(i, selected);
        view.repaintEntry(i);
    }

    protected void drawMarker(Graphics2D g, int x, int y, int radius, Color color) {
        drawMarker(g, x, y, radius, color, 0, 360);
    }

    /** An arc from start through extent degrees. */
    protected void drawMarker(Graphics2D g, int x, int y, int radius, Color color, int start, int extent) {
        g.setColor(color);
        g.drawArc(x - radius, y - radius, 2 * radius, 2 * radius, start, extent);
    }

    /** Focuses or unfocuses the entry of e of the kind, e.g. a location's name label. */
    protected final void updateRenderer(ElementKind k, Element e, boolean focused) {
        IndexedFlagTable table;
        int j;
        // Does nothing when the kind is null, there is no table, or e has no entry of that kind.
        if (k != null && (table = getTableFor(e)) != null && (j = table.indexOf(e, k)) >= 0) {
            table.setFocused(j, focused);
            view.repaintEntry(j);
        }
    }

    /** The entry of this kind that a child of the template gives, or null; by default its edges. */
    protected Element entryOf(Element template, Element child) {
        // By default only edges give entries; anything else gives null.
        return child instanceof Edge ? child : null;
    }

    @Override
    public void attachTemplate(AbstractTemplate template) {
        // entryOf may give null, which is passed on as is.
        for (Node n : template.getChildren())
            insertElement(entryOf(template, n));
    }

    @Override
    public void detachTemplate(AbstractTemplate template) {
        for (Node n : template.getChildren())
            removeElement(entryOf(template, n));
    }

    /** The listener goes on the edge prototype and on its ends. */
    @Override
    public void addListeners(Element template) {
        // The template must hold "#edge", and that edge must have "source" and "target"
        // properties.
        for (Element e : edgeParts(template))
            e.addListener(listener);
    }

    @Override
    public void removeListeners(Element template) {
        for (Element e : edgeParts(template))
            e.removeListener(listener);
    }

    private static Element[] edgeParts(Element template) {
        Element edge = (Element) template.getPropertyValue("#edge");
        return new Element[] { edge, edge.getProperty("source"), edge.getProperty("target") };
    }
}
