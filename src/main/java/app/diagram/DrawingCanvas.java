package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Component that draws one template's entry table, each entry by the renderer of its kind. Model
 * coordinates map to the view by the offset and the zoom.
 */
public abstract class DrawingCanvas extends JComponent {
    private static final int MARGIN = 10, GRID = BaseEditor.GRID;
    /**
     * A 1×1 image used only for its graphics, so font metrics can be taken while the component has
     * no screen graphics.
     */
    private static final BufferedImage MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

    protected Map renderers;
    protected boolean[] visibleKinds;
    protected IndexedFlagTable elements;
    protected Document document;
    protected AbstractTemplate root;
    /**
     * The content size starts at 1, so before the first layout the preferred size is 1×1 at zoom
     * 1.
     */
    protected double zoom = 1, contentWidth = 1, contentHeight = 1, offsetX, offsetY;
    int count;
    protected boolean enabled;
    /** The model changed since the entries were last laid out. */
    private boolean changed;
    private int hoveredEntry = -1;

    public abstract void setDocument(Document document);

    /** Shows the template: the entry table is built anew from it. */
    public void setTemplate(AbstractTemplate template) {
        // Renderers detach the old template's entries only when a different template replaces it.
        if (root != null && root != template)
            for (Object r : renderers.values())
                ((ElementRenderer) r).detachTemplate(root);
        root = template;
        // A hover index would point into the old table, so it is cleared.
        hoveredEntry = -1;
        relayout(false);
    }

    public IndexedFlagTable getTable(AbstractTemplate template) {
        // The table belongs only to the shown template; any other template, or null, gives null.
        return template != null && template == root ? elements : null;
    }

    protected void relayout(boolean keep) {
        if (root != null)
            layoutContent(keep);
        revalidate();
        refreshLayers();
    }

    /**
     * Without keep, the renderers fill the table from the template and the content bounds are
     * measured anew; with keep, the origin stays (so what is dragged does not shift the view) and
     * the content only grows. Every entry is placed again.
     */
    protected void layoutContent(boolean keep) {
        // Only a full layout asks the renderers to fill the table again.
        if (!keep)
            for (Object r : renderers.values())
                ((ElementRenderer) r).attachTemplate(root);
        for (int i = 0; i < elements.size; i++) {
            AbstractRenderer r = (AbstractRenderer) renderers.get(elements.kindAt(i));
            r.applyElement(elements, (Element) elements.objects[i], i);
            // An entry is visible only when its renderer shows it and its kind is on. visibleKinds
            // is indexed by ordinal, so it must cover every kind.
            elements.setVisible(i, r.shouldShowLabel() && visibleKinds[elements.kindAt(i).ordinal()]);
        }
        Rectangle2D b = elements.getBounds();
        if (!keep) {
            // The origin sits MARGIN left of and above the content. With bounds from x 40 to 200,
            // offsetX is 30 and contentWidth is 210.
            offsetX = b.getX() - MARGIN;
            offsetY = b.getY() - MARGIN;
            // -MAX_VALUE, not a positive minimum, so the max below always takes the bounds.
            contentWidth = contentHeight = -Double.MAX_VALUE;
        }
        contentWidth = Math.max(contentWidth, b.getMaxX() + MARGIN);
        contentHeight = Math.max(contentHeight, b.getMaxY() + MARGIN);
        changed = false;
        // Without a parent no layout manager sizes the component, so the size is set here.
        if (getParent() == null)
            setSize(getPreferredSize());
    }

    /** Places the entries again when the model changed since the last layout; sorts them. */
    private void validateLayout() {
        if (changed) {
            layoutContent(true);
            revalidate();
        }
        // Paint and hit testing both walk elements.order, so it must be sorted first.
        elements.sortIfNeeded();
    }

    protected void refreshLayers() {
        repaint();
    }

    /** Called before a renderer changes the table. */
    void prepareUpdate() {
        // The layout then runs again lazily, at the next paint or hit test.
        changed = true;
    }

    public void repaintEntry(int index) {
        repaint();
    }

    public void setKindVisible(int ordinal, boolean visible) {
        visibleKinds[ordinal] = visible;
        // The new visibility takes effect at the next layout, which runs lazily.
        changed = true;
        repaint();
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        if (getParent() == null)
            setSize(getPreferredSize());
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Model extent times zoom, rounded up. With offsetX 30, contentWidth 210 and zoom 1.5,
        // this gives ceil(270) = 270.
        return new Dimension((int) Math.ceil((contentWidth - offsetX) * zoom),
                (int) Math.ceil((contentHeight - offsetY) * zoom));
    }

    /** Measuring works before the component is shown, on an image. */
    @Override
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        // Outside the screen this returns graphics of MEASURE, so metrics still work.
        return g != null ? g : MEASURE.createGraphics();
    }

    public Point2D toModel(Point p) {
        // This is the inverse of the paint transform. At zoom 2 and offsetX 30, view x 100 maps to
        // model x 80.
        return new Point2D.Double(p.x / zoom + offsetX, p.y / zoom + offsetY);
    }

    public int getFigureCount() {
        return elements.size;
    }

    public Object getElement(int index) {
        return elements.objects[index];
    }

    public Enum getFigureKind(int index) {
        return elements.kindAt(index);
    }

    public abstract Enum elementTypeAt(int ordinal);

    public boolean isSelectableAt(int index) {
        return true;
    }

    /** The top-most shown entry under the point, or -1. */
    public int findFigureAt(double x, double y) {
        return findFigureOfKind(x, y, null);
    }

    /** As findFigureAt, among the entries of the kind (any kind when null). */
    public int findFigureOfKind(double x, double y, Enum kind) {
        if (root == null)
            return -1;
        validateLayout();
        // Walks the paint order backwards, so the entry painted last (top-most) wins.
        for (int k = elements.size - 1; k >= 0; k--) {
            int i = elements.order[k];
            if ((kind == null || elements.kindAt(i) == kind) && isShown(i)
                    && ((ElementRenderer) renderers.get(elements.kindAt(i))).hitTest(elements, i, x, y))
                return i;
        }
        return -1;
    }

    /** Layout keeps the visible flag in step with the shown kinds. */
    private boolean isShown(int i) {
        return (elements.getLowFlags(i) & IndexedFlagTable.VISIBLE_FLAG) != 0;
    }

    public void setSelected(int index, boolean selected) {
        elements.setFlagBits(index, selected, IndexedFlagTable.SELECTED_FLAG);
        ((ElementRenderer) renderers.get(elements.kindAt(index))).updateSelection(elements, index, selected);
        repaint();
    }

    public void clearSelection() {
        // Goes through setSelected, so each renderer sees every deselection.
        for (int i = 0; i < elements.size; i++)
            if (elements.isSelected(i))
                setSelected(i, false);
    }

    /** Renderers call it with -1 only; focus is the table's own flag, moved along on removal. */
    public void setFocusedEntry(int index) {
    }

    /** Hovers one entry; -1 clears the hover. */
    public void highlightFigure(int index) {
        if (hoveredEntry != index) {
            // The old index may lie beyond a table that has since shrunk, so it is checked before
            // its flag is cleared.
            if (hoveredEntry >= 0 && hoveredEntry < elements.size)
                elements.setFlagBits(hoveredEntry, false, IndexedFlagTable.HOVERED_FLAG);
            if (index >= 0)
                elements.setFlagBits(index, true, IndexedFlagTable.HOVERED_FLAG);
            hoveredEntry = index;
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (root == null)
            return;
        validateLayout();
        // Works on a copy, so the scale and translate do not reach the caller's graphics; it is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Scale comes before translate: a model x is drawn at (x - offsetX) * zoom, matching
        // toModel.
        g2.scale(zoom, zoom);
        g2.translate(-offsetX, -offsetY);
        // The grid is left out while printing.
        if (MainOptions.showGrid && !isPaintingForPrint())
            paintGrid(g2);
        for (int k = 0; k < elements.size; k++) {
            int i = elements.order[k];
            if (isShown(i))
                paintElement(i, g2);
        }
        g2.dispose();
    }

    private void paintGrid(Graphics2D g) {
        // The model coordinates of the visible right and bottom edges.
        double x2 = offsetX + getWidth() / zoom, y2 = offsetY + getHeight() / zoom;
        g.setColor(Constants.GRID_COL);
        // Starts at the grid line at or before the offset, so lines stay on multiples of GRID.
        // With offset 30 and GRID 8, the first line is at 24.
        for (double x = Math.floor(offsetX / GRID) * GRID; x <= x2; x += GRID)
            g.draw(new Line2D.Double(x, offsetY, x, y2));
        for (double y = Math.floor(offsetY / GRID) * GRID; y <= y2; y += GRID)
            g.draw(new Line2D.Double(offsetX, y, x2, y));
    }

    protected void paintElement(int index, Graphics2D g) {
        ((ElementRenderer) renderers.get(elements.kindAt(index))).paint(elements, index, g);
    }
}
