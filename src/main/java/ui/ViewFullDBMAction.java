/*
 * Flips the simulator's full-DBM display flag and refreshes the variable view at once, so the new
 * setting shows.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Shows all clock constraints or only the sufficient ones. */
public class ViewFullDBMAction extends SimulatorAction<SymbolicSimulator> {
    public ViewFullDBMAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.setShowFullDBM(sim, !SymbolicSimulator.isShowFullDBM(sim));
        SymbolicSimulator.refreshVariableView(sim);
    }
}
