/*
 * Action that calls the concrete simulator's selectLastTrace when triggered, without first
 * checking whether the action is enabled.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class LastAction extends SimulatorAction<ConcreteSimulator> {
    public LastAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectLastTrace();
    }
}
