/*
 * An action that lets the user choose which variables the concrete simulator shows.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class ViewVariablesAction extends SimulatorAction<ConcreteSimulator> {
    public ViewVariablesAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.chooseVisibleVariables();
    }
}
