package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Starts or stops automatic time: the trace is walked at the slider's pace. */
public class ToggleAutomaticTimeAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public ToggleAutomaticTimeAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator.runSimulationOn(sim, ConcreteSimulator.getSimulateTraceRunnable(sim));
    }
}
