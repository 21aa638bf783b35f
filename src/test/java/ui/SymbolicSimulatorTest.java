/*
 * Runs the symbolic simulator on a one-process model with a clock, built through Engine from the
 * XML in MODEL. It checks stepping, the zone shown in the variables list, marking visited parts of
 * the diagram, random steps, saving and reading a trace, and export by file extension. Swing
 * objects are made and read only on the event thread through edt. The simulator's updates come
 * later, so tests wait for them with await, which polls on that same thread.
 */
package ui;

import static org.junit.jupiter.api.Assertions.*;

import app.diagram.DiagramControl;
import app.diagram.SystemHolder;
import com.talvitec.engine.Engine;
import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.EventQueue;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.ListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolicSimulatorTest {
    // a -> b is never enabled (x <= 3 in a); a -> c is, and c bounds x by 4
    static final String MODEL = "<model><declaration>clock x;</declaration><template name=\"P\">"
            + "<location id=\"a\" name=\"a\" init=\"true\" invariant=\"x &lt;= 3\"/><location id=\"b\" name=\"b\"/>"
            + "<location id=\"c\" name=\"c\" invariant=\"x &lt;= 4\"/>"
            + "<transition source=\"a\" target=\"b\" guard=\"x &gt; 5\"/><transition source=\"a\" target=\"c\" guard=\"x &gt;= 1\"/>"
            + "</template></model>";
    SymbolicSimulator sim;

    /**
     * Parses MODEL and builds its system anew on each call, so tests share no system object.
     */
    static TalvitecSystem system() throws Exception {
        return Engine.build(DocumentReader.read(new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * invokeAndWait runs r on the event thread and blocks until it ends. An assertion that fails
     * inside r comes back to the test thread wrapped in an InvocationTargetException, so the test
     * still fails.
     */
    static void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * Evaluates the condition on the event thread up to 400 times, 10 ms apart, which is roughly
     * four seconds plus the checks themselves, and then fails with "timed out". The one-element
     * array lets the lambda hand its result back.
     */
    static void await(BooleanSupplier condition) throws Exception {
        boolean[] ok = {false};
        for (int i = 0; i < 400 && !ok[0]; i++) {
            edt(() -> ok[0] = condition.getAsBoolean());
            Thread.sleep(10);
        }
        assertTrue(ok[0], "timed out");
    }

    /** The simulator on the test model, at its initial state with the choices computed. */
    void start() throws Exception {
        TalvitecSystem sys = system();
        edt(() -> {
            // The start counts as reached only once both choices from a are listed and the
            // variables list has rows.
            sim = new SymbolicSimulator(new SystemInspector(), new SystemHolder());
            SymbolicSimulator.getSystem(sim).set(sys);
        });
        await(() -> SymbolicSimulator.getChoices(sim).getSize() == 2 && sim.variables.getModel().getSize() > 0);
    }

    static ArrayList<String> shown(ListModel list) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getSize(); i++)
            rows.add(list.getElementAt(i).toString());
        return rows;
    }

    @Test
    void stepShowsTheZoneAfterGuardAndInvariant() throws Exception {
        start();
        edt(() -> {
            // In a the zone is expected to show the invariant x <= 3. The first choice, a -> b, is
            // listed with a null target.
            assertTrue(shown(sim.variables.getModel()).contains("x <= 3"));
            assertNull(SymbolicSimulator.getChoices(sim).getTransition(0).getTarget());
            SymbolicSimulator.getChoiceList(sim).setSelectedIndex(1);
            // Takes the second choice, a -> c. The wait is for three trace rows and a zone showing
            // the guard's x >= 1.
            sim.stepAction.actionPerformed(null);
        });
        await(() -> SymbolicSimulator.getTraceModel(sim).getSize() == 3 && shown(sim.variables.getModel()).contains("x >= 1"));
        edt(() -> {
            // After the step, c's invariant x <= 4 is expected in the zone and c as the current
            // location.
            assertTrue(shown(sim.variables.getModel()).contains("x <= 4"));
            assertEquals("c", SymbolicSimulator.getCurrentState(sim).getLocations()[0].getLocation().getPropertyValue("name"));
            // Mark visited: the trace passed a and c and the edge between them
            sim.markVisitedAction.putValue(javax.swing.Action.SELECTED_KEY, true);
            sim.markVisitedAction.actionPerformed(null);
            DiagramControl d = SymbolicSimulator.getProcessDisplayPanels(sim)[0].getDiagram();
            assertEquals(2, d.getLocationIndices().size());
            assertEquals(1, d.getEdgeIndices().size());
            assertEquals(3, d.countLocations());
        });
    }

    @Test
    void randomNeverTakesADisabledChoice() throws Exception {
        // The confirmation is answered yes every time, so overwriting the rest of the trace never
        // stops the loop.
        Main.choiceError = new Main.Dialogs() {
            @Override
            public boolean confirm(String message) {
                return true;
            }
        };
        start();
        SymbolicTransition[] prev = {null};
        // Each of ten rounds returns to the first state, asks for a random step and waits for a
        // transition at index 1 that is a different object from the last round's. Each must have a
        // target, which the disabled a -> b never has.
        for (int i = 0; i < 10; i++) {
            edt(() -> SymbolicSimulator.selectTraceIndexOf(sim, 0));
            await(() -> SymbolicSimulator.getChoices(sim).getSize() == 2 && SymbolicSimulator.getLeadSelectionIndex(sim) == 0);
            edt(() -> {
                SymbolicSimulator.setRandomStep(sim, true);
                SymbolicSimulator.scheduleUpdate(sim);
            });
            // from the first state of a longer trace the step overwrites the rest (confirmed above)
            await(() -> SymbolicSimulator.getTraceModel(sim).getSize() == 3 && SymbolicSimulator.getTraceModel(sim).getTransitionAt(1) != prev[0]);
            edt(() -> {
                prev[0] = SymbolicSimulator.getTraceModel(sim).getTransitionAt(1);
                assertNotNull(prev[0].getTarget());
                SymbolicSimulator.selectTraceIndexOf(sim, 2);
            });
        }
    }

    @Test
    void savedTraceReadsBack() throws Exception {
        // Fills a trace model without any window: the initial state as root, then the second
        // successor (a -> c) as its transition, giving the three rows that write serialises.
        TalvitecSystem sys = system();
        SymbolicState s0 = Engine.initialState(sys);
        TraceListModel m = new TraceListModel();
        m.setSystem(sys);
        m.setRoot(s0);
        m.setTransition(0, Engine.successors(sys, s0).get(1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.write(out);
        TraceListModel back = new TraceListModel();
        // Reading back into a new model is expected to give three rows whose step takes the same
        // template edge. Text that is not trace syntax is expected to raise ProtocolException. A
        // well-formed step that names an edge the process has no enabled transition for is
        // expected to raise IllegalStateException.
        back.read(sys, new ByteArrayInputStream(out.toByteArray()));
        assertEquals(3, back.getSize());
        assertSame(m.getTransitionAt(1).getEdges()[0].getEdge(), back.getTransitionAt(1).getEdges()[0].getEdge());
        assertThrows(ProtocolException.class, () -> back.read(sys, new ByteArrayInputStream("junk".getBytes())));
        assertThrows(IllegalStateException.class, () -> back.read(sys, new ByteArrayInputStream("0:9".getBytes())));
    }

    @Test
    void exportsByExtension(@TempDir File dir) throws Exception {
        // The file extension picks the format. More than 100 bytes only shows that something
        // substantial was written for each.
        start();
        for (String name : new String[] {"p.svg", "p.eps", "p.pdf", "p.png"}) {
            File f = new File(dir, name);
            ExportAction.write(SymbolicSimulator.getProcessDisplayPanels(sim)[0], f);
            assertTrue(f.length() > 100, name);
        }
        // The SVG is expected to hold each location name as text between tags.
        String svg = new String(java.nio.file.Files.readAllBytes(new File(dir, "p.svg").toPath()), StandardCharsets.UTF_8);
        for (String name : new String[] {"a", "b", "c"})
            assertTrue(svg.contains(">" + name + "<"), name);
    }
}
