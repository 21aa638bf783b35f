package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Takes the picked choice and moves to the new state (Enter); a disabled choice is not taken. */
public class StepAction extends SimulatorAction<SymbolicSimulator> {
    public StepAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        com.talvitec.model.system.symbolic.SymbolicTransition t = SymbolicSimulator.getSelectedChoice(sim);
        // No pick, a choice with a null target, or a transition the simulator does not apply
        // leaves the selection where it is.
        if (t != null && t.getTarget() != null && SymbolicSimulator.applyTransitionTo(sim, t))
            SymbolicSimulator.selectTraceIndexOf(sim, SymbolicSimulator.getTraceModel(sim).getSize() - 1);
    }
}
