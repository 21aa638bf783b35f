/*
 * Moves the trace selection down one row from the simulator's lead selection index.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Selects the trace row below (A). */
public class NextAction extends SimulatorAction<SymbolicSimulator> {
    public NextAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        // No upper bound is checked here, so from the last row the index passed equals the trace
        // size.
        SymbolicSimulator.selectTraceIndexOf(sim, SymbolicSimulator.getLeadSelectionIndex(sim) + 1);
    }
}
