/*
 * Moves the trace selection up one row and stops at the first row.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Selects the trace row above (Q). */
public class PrevAction extends SimulatorAction<SymbolicSimulator> {
    public PrevAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        int lead = SymbolicSimulator.getLeadSelectionIndex(sim);
        // At row 0, or with no lead selection, nothing is selected, so the index passed is never
        // below 0.
        if (lead > 0)
            SymbolicSimulator.selectTraceIndexOf(sim, lead - 1);
    }
}
