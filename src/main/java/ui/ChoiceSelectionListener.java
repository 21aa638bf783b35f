/*
 * Asks the simulator to refresh its view once a selection settles; events still marked as
 * adjusting, such as those during a drag, are ignored, so the view updates once.
 */
package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A picked choice shows its edges. */
public class ChoiceSelectionListener implements ListSelectionListener {
    private final SymbolicSimulator sim;

    public ChoiceSelectionListener(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
            SymbolicSimulator.requestViewUpdate(sim);
    }
}
