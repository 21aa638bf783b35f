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
        int lead = SymbolicSimulator.getLeadSelectionIndex(sim);
        if (lead + 1 < SymbolicSimulator.getTraceModel(sim).getSize())
            SymbolicSimulator.selectTraceIndexOf(sim, lead + 1);
    }
}
