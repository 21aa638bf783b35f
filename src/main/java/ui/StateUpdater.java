/*
 * Computes the successor choices of the current symbolic state on the inspector's task executor,
 * then hands them back on the event thread. The state and the system are read before the task is
 * submitted, so the background work uses that snapshot.
 */
package ui;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.EventQueue;
import java.util.ArrayList;

/** Computes the choices of the current state off the event thread. */
public class StateUpdater {
    private final SymbolicSimulator sim;

    public StateUpdater(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void start() {
        // The same object is kept for the staleness check below, which compares by identity.
        SymbolicState state = SymbolicSimulator.getCurrentState(sim);
        TalvitecSystem system = (TalvitecSystem) SymbolicSimulator.getSystem(sim).get();
        SymbolicSimulator.getInspector(sim).getTaskExecutor().submit(() -> {
            ArrayList choices = Engine.successors(system, state);
            EventQueue.invokeLater(() -> {
                // a later start for another state delivers its own choices
                if (SymbolicSimulator.getCurrentState(sim) != state)
                    return;
                // The choices are stored first, then flagged as updated, and only then is an
                // update scheduled.
                SymbolicSimulator.setChoicesOf(sim, choices);
                SymbolicSimulator.setUpdated(sim, true);
                SymbolicSimulator.scheduleUpdate(sim);
            });
        });
    }
}
