/*
 * Opens the simulator's visible-variables dialog. All the work is done inside the simulator.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class ViewVariablesAction extends SimulatorAction<SymbolicSimulator> {
    public ViewVariablesAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.showVisibleVariablesDialog(sim);
    }
}
