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
     * The base renderer gets priority i and radius 12.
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
    public final void addListeners(Element element) {
        Element element1;
        (element1 = (Element) element.getPropertyValue("#location")).addListener(listener);
        element1.getProperty("init").addListener(listener);
        element1.getProperty("committed").addListener(listener);
        element1.getProperty("urgent").addListener(listener);
        element1.getProperty("x").addListener(listener);
        element1.getProperty("y").addListener(listener);
    }

    /**
     * Undoes addListeners property for property.
     */
    @Override
    public final void removeListeners(Element element) {
        Element element1;
        (element1 = (Element) element.getPropertyValue("#location")).removeListener(listener);
        element1.getProperty("init").removeListener(listener);
        element1.getProperty("committed").removeListener(listener);
        element1.getProperty("urgent").removeListener(listener);
        element1.getProperty("x").removeListener(listener);
        element1.getProperty("y").removeListener(listener);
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
        view.repaintEntry(i);
    }
}
