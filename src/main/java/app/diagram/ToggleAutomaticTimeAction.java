package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Starts or stops automatic time: the trace is walked at the slider's pace. */
public class ToggleAutomaticTimeAction extends SimulatorAction<ConcreteSimulator> {
    public ToggleAutomaticTimeAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The simulator's own trace runnable is passed here; StateUpdater passes null to the same
        // call.
        ConcreteSimulator.runSimulationOn(sim, ConcreteSimulator.getSimulateTraceRunnable(sim));
    }
}
