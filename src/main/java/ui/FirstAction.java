/*
 * Moves the simulator to the first trace entry, index 0, through
 * SymbolicSimulator.selectTraceIndexOf; the action keeps no state of its own.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Selects the initial state (F). */
public class FirstAction extends SimulatorAction<SymbolicSimulator> {
    public FirstAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.selectTraceIndexOf(sim, 0);
    }
}
