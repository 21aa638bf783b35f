/*
 * Checks the diagram panel against the first template of the example model. It covers hit testing
 * by figure kind, hidden label kinds in vector export, visit counts and their colour, and how the
 * flag table keeps counts and bounds. The model is read again before each test, so changes made by
 * one test stay out of the others. The test that flips a global option restores it in finally.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DiagramPanelTest {
    Template sender;

    @BeforeEach
    void read() throws Exception {
        try (FileInputStream in = new FileInputStream("example.xml")) {
            sender = (Template) DocumentReader.read(in).getTemplates().get(0);
        }
    }

    String svg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exports to SVG in memory with an identity text mapper at scale 1.
        DiagramPanel.exportVector(sender, out, ExportFormat.forExtension("svg"), null, s -> s, 1.0);
        return out.toString("UTF-8");
    }

    DiagramPanel panel() {
        DiagramPanel panel = new DiagramPanel(DiagramPanel.createRenderers(s -> s));
        panel.setDocument(sender.getDocument());
        panel.setTemplate(sender);
        return panel;
    }

    Location location(String name) {
        for (Node n : sender.getChildren())
            if (n instanceof Location && name.equals(n.getPropertyValue("name")))
                return (Location) n;
        return null;
    }

    @Test
    void hitsTheTopFigureOfAShownKind() {
        DiagramPanel panel = panel();
        // (80, 80) lies on idle, (170, 80) on an edge, and (160, 150) on nothing, which gives -1.
        int i = panel.findFigureAt(80, 80);
        assertEquals(ElementKind.LOCATION, panel.getFigureKind(i));
        assertSame(location("idle"), panel.getElement(i));
        assertEquals(ElementKind.TRANSITION, panel.getFigureKind(panel.findFigureAt(170, 80)));
        assertEquals(-1, panel.findFigureAt(160, 150));
        // the guard label is stacked first below the middle of idle -> sent
        i = panel.findFigureAt(180, 88);
        assertEquals(ElementKind.GUARD, panel.getFigureKind(i));
        assertEquals("guard", ((Property) panel.getElement(i)).getName());
        // Hiding the guard kind by its ordinal makes the same point miss.
        panel.setKindVisible(ElementKind.GUARD.ordinal(), false);
        assertEquals(-1, panel.findFigureAt(180, 88));
    }

    @Test
    void hiddenLabelKindsAreNotDrawn() throws Exception {
        // The guard text appears in XML-escaped form, with < written as &lt;.
        assertTrue(svg().contains("count &lt; 5"));
        MainOptions.showGuardLabels = false;
        try {
            assertFalse(svg().contains("count &lt; 5"));
        } finally {
            // Resets the global flag even when the assertion fails, so later tests see labels
            // drawn.
            MainOptions.showGuardLabels = true;
        }
    }

    @Test
    void visitedLocationsAreCountedAndColoured() {
        DiagramPanel panel = panel();
        assertEquals(3, panel.countLocations());
        assertEquals(4, panel.countEdges());
        Element idle = location("idle");
        // A count of +1 marks idle as visited and adds it to the indices. The -1 below takes both
        // back.
        panel.updateNodeCount((Node) idle, 1, 0);
        assertEquals(1, panel.getLocationIndices().size());
        assertEquals(Constants.VISITED_COL.getRGB(), centreColour(panel, idle));
        panel.updateNodeCount((Node) idle, -1, 0);
        assertTrue(panel.getLocationIndices().isEmpty());
        assertEquals(Constants.LOCATION_COL.getRGB(), centreColour(panel, idle));
    }

    @Test
    void tableKeepsCountsOnRemovalAndBoundsWithNothingShown() {
        DiagramPanel panel = panel();
        IndexedFlagTable table = panel.elements;
        Element done = location("done");
        panel.updateNodeCount((Node) done, 1, 0);
        // Removes the entry just before done's location entry. done's count of 1 must move with it
        // to the shifted index.
        table.removeAt(table.indexOf(done, ElementKind.LOCATION) - 1);
        assertEquals(1, table.getLowInfo(table.indexOf(done, ElementKind.LOCATION)));
        for (int i = 0; i < table.size; i++)
            table.setVisible(i, false);
        // With every entry hidden, the bounds fall back to the unit rectangle at the origin.
        assertEquals(new Rectangle2D.Double(0, 0, 1, 1), table.getBounds());
    }

    static int centreColour(DiagramPanel panel, Element e) {
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_ARGB);
        panel.print(image.getGraphics());
        // Converts the element's x, y to image coordinates by subtracting the panel's offsets,
        // then reads the pixel there.
        return image.getRGB((int) (e.getX() - panel.offsetX), (int) (e.getY() - panel.offsetY));
    }
}
