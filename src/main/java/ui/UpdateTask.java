package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

/** Runs the pending view updates on the event thread. */
public class UpdateTask implements Runnable {
    private final SymbolicSimulator sim;

    public UpdateTask(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void run() {
        // The updating flag is cleared before the pending updates run, not after.
        SymbolicSimulator.clearUpdating(sim, false);
        SymbolicSimulator.processPendingUpdates(sim);
    }
}
