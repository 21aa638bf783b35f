/*
 * Opens the visibility dialog with each process panel's name and its current flag, and applies the
 * flags only when the user confirms.
 */
package app.diagram;

import java.awt.Frame;
import java.awt.event.ActionEvent;

/** Chooses the processes shown. */
public class ViewProcessesAction extends SimulatorAction<SimulatorPanel> {
    public ViewProcessesAction(SimulatorPanel sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean[] flags = sim.getProcessVisibility();
        if (VisibilityDialog.choose((Frame) sim.getTopLevelAncestor(), SimulatorPanel.locale.getString("s_visibleProcesses"), processNames(sim), flags))
            sim.setProcessVisibility(flags);
    }

    public static String[] processNames(SimulatorPanel sim) {
        // Names come in processDisplayPanel order; the dialog pairs them with the flags by index.
        String[] names = new String[sim.processDisplayPanel.length];
        for (int i = 0; i < names.length; i++)
            names[i] = sim.processDisplayPanel[i].getName();
        return names;
    }
}
