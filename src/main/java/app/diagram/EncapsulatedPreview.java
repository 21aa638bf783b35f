/*
 * Sets an EPS export's user properties so that the page is exactly the given size, with zero
 * margins.
 */
package app.diagram;

import java.awt.Dimension;
import java.awt.Insets;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.EPSGraphics2D;

/** Settings of an encapsulated export: the page is the diagram, without margins. */
public final class EncapsulatedPreview {
    public static void addPreview(UserProperties properties, Dimension size) {
        properties.setProperty(EPSGraphics2D.PAGE_SIZE, EPSGraphics2D.CUSTOM_PAGE_SIZE);
        properties.setProperty(EPSGraphics2D.CUSTOM_PAGE_SIZE, size);
        properties.setProperty(EPSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
        // With fitting off, the drawing keeps its own scale on the custom page rather than being
        // stretched to it.
        properties.setProperty(EPSGraphics2D.FIT_TO_PAGE, false);
    }
}
