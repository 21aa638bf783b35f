/*
 * Computes the engine's initial state in the background. Then, on the event thread, it installs a
 * one-row trace for that system.
 */
package ui;

import app.diagram.ProcessDisplayPanel;
import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;
import java.util.ArrayList;

/** Computes the initial state off the event thread, then starts the trace with it. */
public class SystemTask implements Runnable {
    private final SymbolicSimulator sim;
    private final TalvitecSystem system;

    public SystemTask(SymbolicSimulator sim, TalvitecSystem system) {
        this.sim = sim;
        this.system = system;
    }

    public void run() {
        SymbolicState initial = Engine.initialState(system);
        EventQueue.invokeLater(() -> {
            // Another system was set during the computation, so this result is stale and is
            // dropped.
            if (SymbolicSimulator.getSystem(sim).get() != system)
                return;
            SymbolicSimulator.getTraceModel(sim).setSystem(system);
            // With visit marking on, the diagrams are enabled again, as MarkVisitedAction does
            // when it is switched on.
            if (SymbolicSimulator.getCovRegistry(sim).enabled)
                for (ProcessDisplayPanel p : SymbolicSimulator.getProcessDisplayPanels(sim))
                    p.getDiagram().enable();
            ArrayList trace = new ArrayList();
            // The trace starts from the root transition, whose target is the initial state.
            trace.add(TraceListModel.root(initial));
            sim.loadTrace(trace, 1);
            // Selects the root row, which is the initial state.
            SymbolicSimulator.selectTraceIndexOf(sim, 0);
        });
    }
}
