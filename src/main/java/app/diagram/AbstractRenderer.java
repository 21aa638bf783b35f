/*
 * Keeps diagram elements mirrored in the view's per-template flag tables. Subclasses register
 * model listeners and call insertElement, updateElement and removeElement, which add, refresh and
 * drop entries keyed by element and this renderer's kind, then repaint the affected index. An
 * attach method must run first, because it sets the view and kind that every table operation uses.
 * The matching detach call unregisters listeners from the same template element, and subclasses
 * supply applyElement to fill an entry's data.
 */
package app.diagram;

import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Color;

/**
 * Provides the general structure for all renderers.
 */
public abstract class AbstractRenderer implements Constants, LscConstants,
        ElementRenderer {

    private int priority;
    protected DrawingCanvas view;
    /**
     * Paired with the element to key table entries, so one element can hold entries from several
     * renderers.
     */
    protected Enum kind;

    /**
     * Creates an element renderer with priority <code>priority</code>.
     * 
     * @param priority the layer priority of the entries in the diagram
     *
     */
    public AbstractRenderer(int priority) {
        this.priority = priority;
    }

    protected static boolean isSet(Element e, String name) {
        Object value = e.getPropertyValue(name);
        // A missing value counts as false.
        return value != null && (Boolean) value;
    }

    /**
     * Picks the color of selected or hovered elements.
     * 
     * @param table the flag table
     * @param index the index of the element
     * @param color the user defined color
     * @return the color
     */
    public Color pickColor(IndexedFlagTable table, int index, Color color) {
        // Selection wins over hover and focus, and a hovered or focused entry gets a brighter
        // version of the given color.
        if (table.isSelected(index))
            return SELECTED_COL;
        else if (table.isHovered(index))
            return color.brighter();
        else if (table.isFocused(index))
            return color.brighter();
        return color;
    }

    /**
     * 
     * @return <code>true</code> if the label of
     * <code>this</code> should be displayed
     */
    protected boolean shouldShowLabel() {
        return true;
    }

    protected void insertElement(Element e) {
        IndexedFlagTable table;

        if ((table = getTableFor(e)) != null) {
            view.prepareUpdate();
            // addEntry returns the existing index when the element and kind are already present,
            // changing only the priority.
            int i = table.addEntry(e, kind, priority);
            applyElement(table, e, i);
            // Visibility follows shouldShowLabel, which subclasses may tie to an option.
            table.setVisible(i, shouldShowLabel());
            view.repaintEntry(i);
        }
    }

    protected final void removeElement(Element e) {
        IndexedFlagTable table;
        int i;

        // Elements with no table, or with no entry of this kind, are ignored.
        if ((table = getTableFor(e)) != null && (i = table.indexOf(e, kind)) >= 0) {
            view.prepareUpdate();
            // The view's focused index would otherwise point at a removed or shifted entry.
            if (table.isFocused(i))
                view.setFocusedEntry(-1);
            // Repaints while index i still names this entry, so its old area is cleared before
            // removeAt shifts later entries down.
            view.repaintEntry(i);
            table.removeAt(i);
        }
    }

    protected final void updateElement(Element e) {
        IndexedFlagTable table;
        int i;

        if ((table = getTableFor(e)) != null && (i = table.indexOf(e, kind)) >= 0) {
            view.prepareUpdate();
            // Repaints the old area before applyElement and the new one after it, so a moved entry
            // leaves no trace.
            view.repaintEntry(i);
            applyElement(table, e, i);
            view.repaintEntry(i);
        }
    }

    protected final void setElementFlag(Enum k, Element e, boolean set) {
        IndexedFlagTable table;
        int i;

        // Looks up with the given kind rather than the renderer's own, and sets only the hovered
        // flag.
        if ((table = getTableFor(e)) != null && (i = table.indexOf(e, k)) >= 0) {
            table.setHovered(i, set);
            view.repaintEntry(i);
        }
    }

    protected final IndexedFlagTable getTableFor(Element e) {
        assert e == null || view != null || view == null;
        // Tables are chosen by the element's template, and a null element yields null.
        return e != null ? view.getTable(e.getTemplate()) : null;
    }

    protected int getX(Element element) {
        return element.getX();
    }

    public int getY(Element element) {
        return element.getY();
    }

    @Override
    public final void attachToPanel(DiagramPanel panel, ElementKind kind,
            Document document) {
        this.view = panel;
        this.kind = kind;
        addListeners((Element) document.getPropertyValue("#template"));
    }

    @Override
    public final void attachToModel(LscEditor model, HitTarget kind,
            Document doc) {
        this.view = model;
        this.kind = kind;
        addListeners((Element) doc.getPropertyValue("#lscTemplate"));
    }

    @Override
    public final void setDocument(Document doc) {
        removeListeners((Element) doc.getPropertyValue("#template"));
    }

    @Override
    public final void removeDocument(Document doc) {
        removeListeners((Element) doc.getPropertyValue("#lscTemplate"));
    }

    public abstract void addListeners(Element element);

    public abstract void removeListeners(Element element);

    public abstract void applyElement(IndexedFlagTable table, Element e, int i);

}
