/*
 * Renders locations on top of a layered base renderer. Attaching a template inserts each location
 * through a visitor, and detaching removes them the same way. For a registered element, the shared
 * listener is hooked on the #location element and on its init, committed, urgent, x and y
 * properties. Painting adds an init marker and a committed or urgent marker. Selection is passed
 * on to the label kinds given at construction.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;

import java.awt.Graphics2D;

public class LocationFigure extends LayeredRenderer {
    /**
     * These are ElementKind keys handed to updateRenderer for each label, not renderers, and they
     * may be null, as EmphasizedLocationFigure passes them.
     */
    private ElementKind invariantRenderer;
    private ElementKind nameRenderer;
    private ElementKind rateRenderer;
    private ElementKind commentRenderer;

    /**
     * The base renderer gets priority i and radius 12.
     */
    public LocationFigure(int i, ElementKind invariantKind, ElementKind nameKind, ElementKind rateKind, ElementKind commentKind) {
        super(i, 12);
        invariantRenderer = invariantKind;
        nameRenderer = nameKind;
        rateRenderer = rateKind;
        commentRenderer = commentKind;
    }

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        template.acceptSafe(new LocationAttachVisitor(this));
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        template.acceptSafe(new LocationDetachVisitor(this));
    }

    @Override
    public final void addListeners(Element element) {
        // The listeners go on the element stored under #location, not on element itself.
        Element location = (Element) element.getPropertyValue("#location");
        location.addListener(listener);
        location.getProperty("init").addListener(listener);
        location.getProperty("committed").addListener(listener);
        location.getProperty("urgent").addListener(listener);
        location.getProperty("x").addListener(listener);
        location.getProperty("y").addListener(listener);
    }

    /**
     * Undoes addListeners property for property.
     */
    @Override
    public final void removeListeners(Element element) {
        Element location = (Element) element.getPropertyValue("#location");
        location.removeListener(listener);
        location.getProperty("init").removeListener(listener);
        location.getProperty("committed").removeListener(listener);
        location.getProperty("urgent").removeListener(listener);
        location.getProperty("x").removeListener(listener);
        location.getProperty("y").removeListener(listener);
    }

    @Override
    public final void paint(IndexedFlagTable table, int i, Graphics2D g) {
        // The base figure is painted first so the markers are drawn over it.
        super.paint(table, i, g);
        Element element = (Element) table.objects[i];
        int x = getX(element);
        int y = getY(element);
        // The init marker (size 8) can combine with the committed or urgent marker (size 5);
        // committed wins when both are set.
        if (isSet(element, "init"))
            drawMarker(g, x, y, 8, STATE_INIT_OUTLINE_COL);
        if (isSet(element, "committed"))
            drawMarker(g, x, y, 5, STATE_INIT_OUTLINE_COL, 50, 260);
        else if (isSet(element, "urgent"))
            drawMarker(g, x, y, 5, STATE_INIT_OUTLINE_COL, 150, 240);
    }

    @Override
    public final void updateSelection(IndexedFlagTable table, int i, boolean selected) {
        // Each label takes on the location's selection state, then the entry is marked focused and
        // repainted.
        Location location = (Location) table.objects[i];
        updateRenderer(nameRenderer, location.getLocalProperty("name"), selected);
        updateRenderer(invariantRenderer, location.getLocalProperty("invariant"), selected);
        updateRenderer(rateRenderer, location.getLocalProperty("exponentialrate"), selected);
        updateRenderer(commentRenderer, location.getLocalProperty("comments"), selected);
        table.setFocused(i, selected);
        view.repaintEntry(i);
    }
}
