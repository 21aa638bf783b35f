/*
 * Drives a TemplateEditor on the first template of example.xml by handing synthetic mouse presses,
 * drags and releases straight to the current tool. It then checks the nodes each drawing tool adds
 * or moves, and the tool picked when hovering. open gives every test a freshly read template in a
 * 600 by 400 view. options turns the static snap-to-grid flag back off after each test, because
 * one test turns it on and the flag would otherwise carry over into later tests.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.FileInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TemplateEditorTest {
    TemplateEditor editor;
    Template sender;

    @BeforeEach
    void open() throws Exception {
        sender = (Template) DocumentReader.read(new FileInputStream("example.xml")).getTemplates().get(0);
        editor = new TemplateEditor();
        editor.view.setSize(600, 400);
        editor.setTemplate(sender);
    }

    @AfterEach
    void options() {
        MainOptions.snapToGrid = false;
    }

    /**
     * Calls the current tool's handler chosen by id with a left-button event and the model point
     * p. Any id other than press or drag counts as a release. The event itself carries 0,0, so p
     * alone gives the position.
     */
    void mouse(int id, double x, double y) {
        MouseEvent e = new MouseEvent(editor.view, id, 0, InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
        Point2D p = new Point2D.Double(x, y);
        if (id == MouseEvent.MOUSE_PRESSED)
            editor.getTool().mousePressed(e, p);
        else if (id == MouseEvent.MOUSE_DRAGGED)
            editor.getTool().mouseDragged(e, p);
        else
            editor.getTool().mouseReleased(e, p);
    }

    /**
     * The most recently appended child of the template, which the tests take to be the node a tool
     * has just created.
     */
    Node last() {
        return sender.getChildren().get(sender.getChildren().size() - 1);
    }

    @Test
    void drawsLocationsEdgesNailsAndBranchPoints() {
        MainOptions.snapToGrid = true;
        editor.setTool("select-location-tool", true);
        // With snap on, a press at 403,297 is expected to place the new location on the grid at
        // 400,300.
        mouse(MouseEvent.MOUSE_PRESSED, 403, 297);
        Location added = (Location) last();
        assertEquals(400, added.getX());
        assertEquals(300, added.getY());

        editor.setTool("select-transition-tool", true);
        // Press and release on idle starts an edge. The free press at 240,300 is expected to
        // become its first nail, as the X check below shows. The press on the new location at
        // 400,300 ends the edge.
        mouse(MouseEvent.MOUSE_PRESSED, 80, 80);
        mouse(MouseEvent.MOUSE_RELEASED, 80, 80);
        mouse(MouseEvent.MOUSE_PRESSED, 240, 300);
        mouse(MouseEvent.MOUSE_PRESSED, 400, 300);
        Edge edge = (Edge) last();
        assertEquals("idle -> location", editor.toolTipGen.getToolTip(edge, null));
        assertEquals(240, edge.getFirst().getX());

        editor.setTool("select-nail-tool", true);
        // A nail placed between the first nail and the target is expected to become the edge's
        // second child at x 320.
        mouse(MouseEvent.MOUSE_PRESSED, 320, 300);
        mouse(MouseEvent.MOUSE_RELEASED, 320, 300);
        assertEquals(2, edge.getChildren().size());
        assertEquals(320, edge.getChildren().get(1).getX());

        editor.setTool("select-branching-point-tool", true);
        mouse(MouseEvent.MOUSE_PRESSED, 500, 100);
        assertEquals(500, last().getX());

        editor.setTool("select-select-tool", true);
        // Snap is still on, so dragging the location by 24,6 is expected to leave it at 420,310
        // rather than 424,306, and selected.
        mouse(MouseEvent.MOUSE_PRESSED, 400, 300);
        mouse(MouseEvent.MOUSE_DRAGGED, 424, 306);
        mouse(MouseEvent.MOUSE_RELEASED, 424, 306);
        assertEquals(420, added.getX());
        assertEquals(310, added.getY());
        assertTrue(editor.selection.elements().contains(added));
        mouse(MouseEvent.MOUSE_PRESSED, 72, 55); // the name label of idle, drawn at 68, 50
        mouse(MouseEvent.MOUSE_DRAGGED, 82, 55);
        // The label is expected to end at 78, its drawn 68 plus the 10 pixel drag, where the
        // location above was rounded.
        assertEquals(78, sender.getChildren().get(0).getProperty("name").getX());
    }

    @Test
    void hoverPicksTheToolByWhatIsUnderThePointer() {
        // Over idle at 80,80 the transition tool is expected; over the edge at 170,80 the nail
        // tool; over empty space at 500,380 the location tool.
        editor.chooseToolAt(new Point2D.Double(80, 80));
        assertEquals("select-transition-tool", editor.getToolId());
        // the rim of idle, under the end handle of idle -> sent, is still idle's
        editor.chooseToolAt(new Point2D.Double(90, 80));
        assertEquals("select-transition-tool", editor.getToolId());
        editor.chooseToolAt(new Point2D.Double(170, 80));
        assertEquals("select-nail-tool", editor.getToolId());
        editor.chooseToolAt(new Point2D.Double(500, 380));
        assertEquals("select-location-tool", editor.getToolId());
    }
}
