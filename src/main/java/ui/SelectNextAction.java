/*
 * Moves the choice-list selection down one entry. The shared move helper also serves the other
 * direction.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.JList;

/** Picks the choice below the picked one (X). */
public class SelectNextAction extends SimulatorAction<SymbolicSimulator> {
    public SelectNextAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        move(sim, 1);
    }

    /**
     * Clamps into [0, n-1]. With nothing picked (-1), by = 1 gives 0 and by = -1 also clamps to 0.
     * An empty list is left alone.
     */
    static void move(SymbolicSimulator sim, int by) {
        JList list = SymbolicSimulator.getChoiceList(sim);
        int n = list.getModel().getSize(), i = list.getSelectedIndex() + by;
        if (n > 0) {
            i = Math.max(0, Math.min(n - 1, i));
            list.setSelectedIndex(i);
            list.ensureIndexIsVisible(i);
        }
    }
}
