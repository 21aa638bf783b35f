/*
 * Lets the user tick process names in a dialog, with all of them ticked at first, and calls
 * ExportAction.export only when the dialog returns true. export reads the flags by panel index, so
 * the order of ViewProcessesAction.processNames must match the panel order.
 */
package ui;

import app.diagram.VisibilityDialog;
import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/** Exports the process diagrams the user picks. */
public class ExportSelectionAction extends SimulatorAction<SymbolicSimulator> {
    public ExportSelectionAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        String[] names = ViewProcessesAction.processNames(sim);
        boolean[] flags = new boolean[names.length];
        java.util.Arrays.fill(flags, true);
        if (VisibilityDialog.choose((Frame) sim.getTopLevelAncestor(), SymbolicSimulator.getBundle().getString("s_exportProcesses"), names, flags))
            ExportAction.export(sim, flags);
    }
}
