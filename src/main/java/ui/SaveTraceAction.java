/*
 * Saves the current trace to a file and leaves all the work to the simulator's saveTraceFile.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

public class SaveTraceAction extends SimulatorAction<SymbolicSimulator> {
    public SaveTraceAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SymbolicSimulator.saveTraceFile(sim);
    }
}
