package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Starts or stops a random run. */
public class RandomAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public RandomAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConcreteSimulator.runSimulationOn(sim, ConcreteSimulator.getSimulateRandomRunnable(sim));
    }
}
