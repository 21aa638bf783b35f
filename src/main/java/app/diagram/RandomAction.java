/*
 * Each time the action is performed, the simulator's random-step runnable is handed to
 * ConcreteSimulator.runSimulationOn.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Starts or stops a random run. */
public class RandomAction extends SimulatorAction<ConcreteSimulator> {
    public RandomAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator.runSimulationOn(sim, ConcreteSimulator.getSimulateRandomRunnable(sim));
    }
}
