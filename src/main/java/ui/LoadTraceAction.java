package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Loads a trace file; the visited marks then start again from the first state. */
public class LoadTraceAction extends SimulatorAction<SymbolicSimulator> {
    public LoadTraceAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        TraceListModel model = SymbolicSimulator.getTraceModel(sim);
        // The root is kept so it can be compared by identity once the load has run.
        Object root = model.getSize() > 0 ? model.getTransitionAt(0) : null;
        SymbolicSimulator.loadTraceFile(sim);
        // Only a trace with a different root resets the last selected transition, to -2.
        if (model.getSize() > 0 && model.getTransitionAt(0) != root)
            SymbolicSimulator.setLastSelectedTrans(sim, -2);
    }
}
