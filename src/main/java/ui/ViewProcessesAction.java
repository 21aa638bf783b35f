package ui;

import app.diagram.VisibilityDialog;
import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/** Chooses the processes shown. */
public class ViewProcessesAction extends SimulatorAction<SymbolicSimulator> {
    public ViewProcessesAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        String[] names = ExportAction.processNames(sim);
        boolean[] flags = sim.getProcessVisibility();
        if (VisibilityDialog.choose((Frame) sim.getTopLevelAncestor(), SymbolicSimulator.getBundle().getString("s_visibleProcesses"), names, flags))
            sim.setProcessVisibility(flags);
    }
}
