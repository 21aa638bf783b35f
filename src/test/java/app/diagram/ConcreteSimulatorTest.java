/*
 * Drives a concrete simulator end to end through the event thread. A model is parsed, built and
 * set on a holder. Each check then waits until background work and the event-thread updates it
 * posts have settled. One test walks the example model through firing, committed moves, edge
 * highlighting, Gantt zoom, playback and a random run. The other two use a two-location model: one
 * checks that random delays stay strictly inside their interval, the other that time seeks and
 * navigation keys pick the right row and delay.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.talvitec.engine.Engine;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransition;

class ConcreteSimulatorTest {
    /** a (x < 3) --x > 1--> b --x >= 1, x = 0, k = k + 1--> a, with k in [0, 1] */
    static final String AB = "<model><template name='P'><declaration>clock x; int[0,1] k;</declaration>"
        + "<location id='a' name='a' init='true' invariant='x &lt; 3'/><location id='b' name='b'/>"
        + "<transition source='a' target='b' guard='x &gt; 1'/>"
        + "<transition source='b' target='a' guard='x &gt;= 1' assignment='x = 0, k = k + 1'/></template></model>";
    final SystemInspector inspector = new SystemInspector();
    ConcreteSimulator sim;

    void start(InputStream model) throws Exception {
        SystemHolder holder = new SystemHolder();
        // invokeAndWait keeps the Swing component on the event thread and ensures sim is assigned
        // before the holder receives a system.
        EventQueue.invokeAndWait(() -> sim = new ConcreteSimulator(inspector, holder));
        holder.set(Engine.build(DocumentReader.read(model)));
        sync();
    }

    /**
     * Waits in stages. It drains the queued events, then waits for a no-op submitted to the
     * inspector's executor, then drains several more rounds of events posted by the finished work.
     */
    void sync() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        inspector.getTaskExecutor().submit(() -> { }).get();
        for (int i = 0; i < 3; i++)
            EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Runs r on the event thread, then waits for all the work it sets off.
     */
    void on(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
        sync();
    }

    ChoiceViewModel choices() {
        return ConcreteSimulator.getChoiceViewModel(sim);
    }

    static BigDecimal d(String s) {
        return new BigDecimal(s);
    }

    /** Picks the transition with an edge that leaves the named location, sets the delay and fires (Enter). */
    void fire(String from, String delay) throws Exception {
        on(() -> {
            ConcreteTransition[] ts = choices().transitions;
            // The loop never stops at a match, so when several transitions leave the named
            // location the last one is picked.
            for (int i = 0; i < ts.length; i++)
                for (SystemEdgeSelect e : ts[i].getEdges())
                    if (TraceCellRenderer.nameOf(e.getEdge().getSource()).equals(from))
                        choices().setSelectedIndex(i);
            sim.updateDelay(d(delay));
        });
        // Steps in a separate call, after the pick's own follow-up updates have settled.
        on(() -> sim.getActionMap().get("step").actionPerformed(null));
    }

    String locations() {
        return TraceCellRenderer.describe(ConcreteSimulator.getCurrentState(sim));
    }

    @Test
    void concreteSimulationOfTheExample() throws Exception {
        start(new FileInputStream("example.xml"));
        // A fresh trace has one row, the initial state.
        assertEquals(1, sim.getTraceModel().getSize());
        // the handshake pair: go! with go?, neither edge alone
        ConcreteTransition[] ts = choices().transitions;
        assertEquals(1, ts.length);
        assertEquals(2, ts[0].getEdges().length);
        // compareTo is used because BigDecimal.equals also compares scale, so 4 would not equal
        // 4.0. The single choice may fire with a delay from 2 to 4.
        assertEquals(0, d("2").compareTo(ts[0].getStartSelect().getValue()));
        assertEquals(0, d("4").compareTo(ts[0].getEndSelect().getValue()));
        fire("idle", "3");
        // A step adds a transition row and a state row, so the size goes from 1 to 3 and the time
        // to the delay of 3.
        assertEquals(3, sim.getTraceModel().getSize());
        assertEquals(0, d("3").compareTo(sim.getCurrentTime()));
        assertTrue(locations().startsWith("(sent, busy)"), locations());
        assertTrue(sim.variables.getModel().getElementAt(0).toString().startsWith("count = 1"));
        // committed: only the committed process moves, and at once
        for (ConcreteTransition t : choices().transitions) {
            assertEquals("S1", t.getEdges()[0].getProcess().getName());
            // An end value with signum 0 means the latest allowed delay is 0, so no time may pass.
            assertEquals(0, t.getEndSelect().getValue().signum());
        }
        fire("sent", "0");
        // The second step adds two more rows: 3 + 2 = 5.
        assertEquals(5, sim.getTraceModel().getSize());
        // the choice through the branch point highlights both of its edges
        DiagramPanel s1 = (DiagramPanel) sim.processDisplayPanel[0].getDiagram();
        // The transition renderer of the first process's diagram, used to check which edges are
        // highlighted.
        HighlightedTransitionFigure edges = (HighlightedTransitionFigure) s1.renderers.get(ElementKind.TRANSITION);
        on(() -> choices().setSelectedIndex(0));
        assertEquals(2, choices().transitions[0].getEdges().length);
        for (SystemEdgeSelect e : choices().transitions[0].getEdges())
            assertTrue(edges.isHighlighted(e.getEdge()));
        // Gantt chart and its zoom
        GanttView gantt = sim.ganttView;
        assertEquals(3, sim.ganttViewModel.times.length);
        double z = gantt.zoom;
        on(() -> sim.ganttZoomInAction.actionPerformed(null));
        assertTrue(gantt.zoom > z);
        on(() -> sim.ganttZoomOutAction.actionPerformed(null));
        // Zooming out after zooming in must restore the factor to within 1e-9.
        assertEquals(z, gantt.zoom, 1e-9);
        // play from the start walks time to the next state
        on(() -> sim.seekToTime(d("0")));
        Runnable play = ConcreteSimulator.getSimulateTraceRunnable(sim);
        on(play);
        // From time 0, one play step advances the time by 0.1.
        assertEquals(0, d("0.1").compareTo(sim.getCurrentTime()));
        // Plays at most 40 steps until the selection leaves row 0. It must land on row 2, the next
        // state, never on transition row 1.
        for (int i = 0; i < 40 && sim.getSelectedTraceIndex() == 0; i++)
            on(play);
        assertEquals(2, sim.getSelectedTraceIndex());
        // a random run from the first state replaces the trace until stopped
        on(() -> sim.selectTrace(0));
        // The same action starts the random run here and stops it three steps later.
        on(() -> sim.randomAction.actionPerformed(null));
        for (int i = 0; i < 3; i++)
            on(ConcreteSimulator.getSimulateRandomRunnable(sim));
        on(() -> sim.randomAction.actionPerformed(null));
        // Using assertNotEquals with TRUE lets the key be false or absent.
        assertNotEquals(Boolean.TRUE, sim.randomAction.getValue(javax.swing.Action.SELECTED_KEY));
        // 7 is 1 + 2 × 3: the root row plus a transition row and a state row for each of three
        // random steps.
        assertTrue(sim.getTraceModel().getSize() >= 7);
    }

    @Test
    void randomDelayStaysInsideAStrictInterval() throws Exception {
        start(new ByteArrayInputStream(AB.getBytes()));
        // The only choice from a is the edge to b.
        ConcreteTransition t = choices().transitions[0];
        // the invariant x < 3 and the guard x > 1 leave (1, 3)
        assertTrue(t.getStartSelect().isStrict() && t.getEndSelect().isStrict());
        assertEquals(0, d("1").compareTo(t.getStartSelect().getValue()));
        assertEquals(0, d("3").compareTo(t.getEndSelect().getValue()));
        Runnable random = ConcreteSimulator.getSimulateRandomRunnable(sim);
        for (int i = 0; i < 20; i++) {
            // Each round runs the random simulation and then clears it with null in one
            // event-thread task, then samples the delay left behind. 20 rounds give 20 samples.
            EventQueue.invokeAndWait(() -> {
                ConcreteSimulator.runSimulationOn(sim, random);
                ConcreteSimulator.runSimulationOn(sim, null);
            });
            BigDecimal delay = sim.getDelay();
            assertTrue(delay.compareTo(d("1")) > 0 && delay.compareTo(d("3")) < 0, delay.toString());
        }
    }

    @Test
    void seekAndNavigateAcrossRecords() throws Exception {
        start(new ByteArrayInputStream(AB.getBytes()));
        fire("a", "2");
        fire("b", "1.5");
        // Wait 2 then take a to b, then wait 1.5 then take b to a. The rows are 0 (a at 0), 2 (b
        // at 2) and 4 (a at 3.5).
        assertEquals(0, d("3.5").compareTo(sim.getCurrentTime()));
        // Each entry is {time, row, delay}. Seeking 2.5 gives row 2 with 0.5 since that state.
        // Seeking 1 gives row 0 with 1. Seeking 4, past the end, gives row 4 with 0.5. Seeking
        // exactly 2 gives row 2 with 0.
        String[][] seeks = {{"2.5", "2", "0.5"}, {"1", "0", "1"}, {"4", "4", "0.5"}, {"2", "2", "0"}};
        for (String[] s : seeks) {
            on(() -> sim.seekToTime(d(s[0])));
            assertEquals(Integer.parseInt(s[1]), sim.getSelectedTraceIndex(), s[0]);
            assertEquals(0, d(s[2]).compareTo(sim.getDelay()), s[0]);
        }
        // a selected row shows the delay its trace record holds
        String[][] keys = {{"last", "4", "0"}, {"next", "4", "0"}, {"first", "0", "2"}, {"prev", "0", "2"},
            {"next", "1", "2"}, {"next", "2", "1.5"}, {"last", "4", "0"}};
        for (String[] k : keys) {
            on(() -> sim.getActionMap().get(k[0]).actionPerformed(null));
            assertEquals(Integer.parseInt(k[1]), sim.getSelectedTraceIndex(), k[0]);
            assertEquals(0, d(k[2]).compareTo(sim.getDelay()), k[0]);
        }
        // The final state row's time is 2 + 1.5.
        assertEquals(0, d("3.5").compareTo(((ConcreteState) sim.getTraceModel().getElementAt(4)).getTime()));
        // back in b, the step that would take k out of its range is not offered
        fire("a", "2");
        // k became 1 on the first return, so another b to a would make k 2, outside [0, 1]. No
        // transition is offered at all.
        assertEquals(0, choices().transitions.length);
    }
}
