/*
 * Toggles the choice-list selection with one key. It clears a pick, or picks the first choice when
 * none is picked.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Unpicks the picked choice, or picks the first one (space). */
public class ToggleAction extends SimulatorAction<SymbolicSimulator> {
    public ToggleAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        javax.swing.JList list = SymbolicSimulator.getChoiceList(sim);
        // getSelectedIndex returns -1 when nothing is picked. An empty list keeps no selection.
        if (list.getSelectedIndex() >= 0)
            list.clearSelection();
        else if (list.getModel().getSize() > 0)
            list.setSelectedIndex(0);
    }
}
