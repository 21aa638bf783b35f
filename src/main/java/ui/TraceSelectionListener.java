/*
 * Asks the simulator for a full update once a trace-list selection settles.
 */
package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A selected trace row becomes the current state. */
public class TraceSelectionListener implements ListSelectionListener {
    private final SymbolicSimulator sim;

    public TraceSelectionListener(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events still marked as adjusting, such as during a drag, are skipped, so only the final
        // selection triggers an update.
        if (!e.getValueIsAdjusting())
            SymbolicSimulator.requestFullUpdate(sim);
    }
}
