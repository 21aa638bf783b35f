/*
 * Selects the final trace row, at index size minus one; on an empty trace that index is -1.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Selects the last state (L). */
public class LastAction extends SimulatorAction<SymbolicSimulator> {
    public LastAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.selectTraceIndexOf(sim, SymbolicSimulator.getTraceModel(sim).getSize() - 1);
    }
}
