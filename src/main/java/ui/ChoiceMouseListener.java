/*
 * Double-clicking runs the simulator's step action directly with a null event, but only while that
 * action is enabled; single and triple clicks do nothing.
 */
package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a choice takes it. */
public class ChoiceMouseListener extends MouseAdapter {
    private final SymbolicSimulator sim;

    public ChoiceMouseListener(SymbolicSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && sim.stepAction.isEnabled())
            sim.stepAction.actionPerformed(null);
    }
}
