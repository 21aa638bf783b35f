package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;

import java.awt.Graphics2D;

/**
 * Draws a location and keeps its name, invariant, rate and comment labels in step with its
 * selection state.
 */
public class LocationFigure extends LayeredRenderer {
    private ElementKind invariantRenderer;
    private ElementKind nameRenderer;
    private ElementKind rateRenderer;
    private ElementKind commentRenderer;

    /**
     * The i argument is ignored; the base renderer is always built with 12.
     */
    public LocationFigure(int i, ElementKind invariantKind, ElementKind nameKind, ElementKind rateKind, ElementKind commentKind) {
        super(i, 12);
        invariantRenderer = invariantKind;
        nameRenderer = nameKind;
        rateRenderer = rateKind;
        commentRenderer = commentKind;
    }

    /**
     * Visits every location in the template so each one is attached to this figure.
     */
    @Override
    public final void attachTemplate(AbstractTemplate abstracttemplate) {
        abstracttemplate.acceptSafe(new LocationAttachVisitor(this));
    }

    /**
     * Mirror of attachTemplate; each location in the template is detached from this figure.
     */
    @Override
    public final void detachTemplate(AbstractTemplate abstracttemplate) {
        abstracttemplate.acceptSafe(new LocationDetachVisitor(this));
    }

    /**
     * Registers the listener on the location and on its init, committed, urgent, x and y
     * properties, so toggling a flag or moving it triggers a redraw.
     */
    @Override
    public final void addLocationListeners(Element element) {
        Element element1;
        (element1 = (Element) element.getPropertyValue("#location")).addListener(locationListener);
        element1.getProperty("init").addListener(locationListener);
        element1.getProperty("committed").addListener(locationListener);
        element1.getProperty("urgent").addListener(locationListener);
        element1.getProperty("x").addListener(locationListener);
        element1.getProperty("y").addListener(locationListener);
    }

    /**
     * Undoes addLocationListeners property for property.
     */
    @Override
    public final void removeLocationListeners(Element element) {
        Element element1;
        (element1 = (Element) element.getPropertyValue("#location")).removeListener(locationListener);
        element1.getProperty("init").removeListener(locationListener);
        element1.getProperty("committed").removeListener(locationListener);
        element1.getProperty("urgent").removeListener(locationListener);
        element1.getProperty("x").removeListener(locationListener);
        element1.getProperty("y").removeListener(locationListener);
    }

    /**
     * The base shape is painted first so the markers land on top of it.
     */
    @Override
    public final void paint(IndexedFlagTable indexedflagtable, int i, Graphics2D graphics2d) {
        super.paint(indexedflagtable, i, graphics2d);
        Element element = (Element) indexedflagtable.objects[i];
        int x = getX(element);
        int y = getY(element);
        if (isSet(element, "init"))
            drawMarker(graphics2d, x, y, 8, STATE_INIT_OUTLINE_COL);
        // Committed is tested before urgent, so a location flagged as both shows only the
        // committed marker.
        if (isSet(element, "committed"))
            drawMarker(graphics2d, x, y, 5, STATE_INIT_OUTLINE_COL, 50, 260);
        else if (isSet(element, "urgent"))
            drawMarker(graphics2d, x, y, 5, STATE_INIT_OUTLINE_COL, 150, 240);
    }

    /**
     * Applies the selection flag to all four label renderers of the location, then to its own
     * entry, and repaints only that entry.
     */
    @Override
    public final void updateSelection(IndexedFlagTable indexedflagtable, int i, boolean flag) {
        Location location;
        updateRenderer(nameRenderer, (location = (Location) indexedflagtable.objects[i]).getLocalProperty("name"), flag);
        updateRenderer(invariantRenderer, location.getLocalProperty("invariant"), flag);
        updateRenderer(rateRenderer, location.getLocalProperty("exponentialrate"), flag);
        updateRenderer(commentRenderer, location.getLocalProperty("comments"), flag);
        indexedflagtable.setFocused(i, flag);
        canvas.refreshElement(i);
    }
}
