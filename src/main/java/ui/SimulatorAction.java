package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.AbstractAction;

/** An action of the symbolic simulator. */
abstract class SimulatorAction extends AbstractAction {
    final SymbolicSimulator sim;

    SimulatorAction(SymbolicSimulator sim) {
        this.sim = sim;
    }
}
