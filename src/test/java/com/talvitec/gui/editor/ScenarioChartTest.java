/*
 * Opens the third template of example.xml, a chart named Scenario, in the trimmer's
 * LscChartEditor. It adds an instance, a message, a condition, an update and a prechart through
 * their tool actions and synthetic mouse events. It then checks each new child's path and
 * position, the figure count, a hit test on the new instance and that painting completes. Gestures
 * released away from any line are expected to add nothing.
 */
package com.talvitec.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.diagram.BaseEditor;
import app.diagram.ConditionToolAction;
import app.diagram.HitTarget;
import app.diagram.InstanceToolAction;
import app.diagram.LscChartEditor;
import app.diagram.MessageToolAction;
import app.diagram.PrechartToolAction;
import app.diagram.UpdateToolAction;
import com.talvitec.gui.DocumentModel;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.List;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class ScenarioChartTest {
    LscChartEditor editor;

    /**
     * Sends a press with the given modifier mask and button to the current tool at x,y. The event
     * is returned so drag can pass the same object on to the drag and the release.
     */
    MouseEvent press(int mask, int button, double x, double y) {
        MouseEvent e = new MouseEvent(editor.view, MouseEvent.MOUSE_PRESSED, 0, mask, 0, 0, 1, false, button);
        editor.getTool().mousePressed(e, new Point2D.Double(x, y));
        return e;
    }

    /**
     * A left-button press at the first point, then a drag and a release at the second point, all
     * carried by one event.
     */
    void drag(double x1, double y1, double x2, double y2) {
        MouseEvent e = press(0, MouseEvent.BUTTON1, x1, y1);
        editor.getTool().mouseDragged(e, new Point2D.Double(x2, y2));
        editor.getTool().mouseReleased(e, new Point2D.Double(x2, y2));
    }

    @Test
    void chartToolsAddEachElementToTheChartAndTheModel() throws Exception {
        DocumentModel documents = new DocumentModel();
        PTEditorTrimmer trimmer = new PTEditorTrimmer(documents);
        documents.set(DocumentReader.read(new FileInputStream("example.xml")));
        trimmer.list.setSelectedIndex(2);
        editor = trimmer.charts;
        LscTemplate chart = (LscTemplate) editor.currentTemplate;
        assertEquals("Scenario", chart.getPropertyValue("name"));
        assertSame(editor.view, ((JScrollPane) trimmer.mainSplit.getLeftComponent()).getViewport().getView());
        // The chart starts with six figures; each of the five kept additions adds one, giving
        // eleven at the end.
        assertEquals(6, editor.view.getFigureCount());

        new InstanceToolAction(trimmer).actionPerformed(null);
        // The instance is expected at x 400, the release point of the drag.
        drag(380, 100, 400, 120);
        new MessageToolAction(trimmer).actionPerformed(null);
        // A message from the line at x 80 to the new instance, expected at y 160, the release
        // height.
        drag(80, 150, 400, 160);
        drag(80, 170, 600, 170); // released off the lines: dropped
        new ConditionToolAction(trimmer).actionPerformed(null);
        // A two-pixel drag along the line at 80 is expected to add a condition on S1.
        drag(81, 200, 79, 200);
        drag(80, 210, 600, 210); // released off the lines: dropped
        press(0, MouseEvent.BUTTON1, 80, 215);
        press(InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, 80, 215); // the right button drops it
        new UpdateToolAction(trimmer).actionPerformed(null);
        drag(240, 220, 240, 230);
        new PrechartToolAction(trimmer).actionPerformed(null);
        drag(300, 250, 300, 260);

        // The children after the first six are the new ones. Exactly five paths here shows that
        // the two off-line releases and the right-clicked press added nothing.
        List<?> added = chart.getChildren().subList(6, chart.getChildren().size());
        String[] paths = { "Scenario/Instance3", "Scenario/message(S1->Instance3)", "Scenario/condition(S1)",
                "Scenario/update(Receiver)", "Scenario/prechart" };
        assertEquals(paths.length, added.size());
        for (int i = 0; i < paths.length; i++)
            assertEquals(paths[i], BaseEditor.pathOf((Element) added.get(i)));
        assertEquals(400, ((Element) added.get(0)).getX());
        assertEquals(160, ((Element) added.get(1)).getY());
        assertEquals(11, editor.view.getFigureCount());
        // 400,300, well below where the instance was dropped, is still expected to hit it as an
        // INSTANCE target.
        assertSame(added.get(0), editor.view.getElement(editor.view.findFigureOfKind(400, 300, HitTarget.INSTANCE)));
        // Painting into an off-screen 600 by 400 image checks only that drawing every figure
        // completes without throwing.
        editor.view.paint(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB).createGraphics());
    }
}
