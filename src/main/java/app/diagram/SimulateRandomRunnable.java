package app.diagram;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** One step of a random run: fires the transition and delay picked at random (the simulator picks the next). */
public class SimulateRandomRunnable implements Runnable {
    private final ConcreteSimulator sim;

    public SimulateRandomRunnable(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        // With no choice selected or no current state the simulator gets no step; otherwise the
        // selected transition fires.
        if (ConcreteSimulator.getChoiceViewModel(sim).selectedIndex < 0 || ConcreteSimulator.getCurrentState(sim) == null)
            ConcreteSimulator.runSimulationOn(sim, null);
        else
            sim.fireSelectedTransition();
    }
}
