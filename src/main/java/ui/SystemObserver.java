/*
 * Resets the simulator whenever the observed holder reports a change. The new system object passed
 * with the change is not used.
 */
package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.util.Observable;
import java.util.Observer;

/** A new system resets the simulator. */
public class SystemObserver implements Observer {
    private final SymbolicSimulator sim;

    public SystemObserver(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void update(Observable holder, Object system) {
        SymbolicSimulator.reset(sim);
    }
}
