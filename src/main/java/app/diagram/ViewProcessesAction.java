package app.diagram;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Chooses the processes shown. */
public class ViewProcessesAction extends SimulatorAction<ConcreteSimulator> {
    public ViewProcessesAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProcessDisplayPanel[] panels = sim.processDisplayPanel;
        String[] names = new String[panels.length];
        for (int i = 0; i < names.length; i++)
            names[i] = panels[i].getName();
        boolean[] flags = sim.getProcessVisibility();
        if (VisibilityDialog.choose((Frame) sim.getTopLevelAncestor(), SimulatorPanel.locale.getString("s_visibleProcesses"), names, flags))
            sim.setProcessVisibility(flags);
    }
}
