package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Chooses the variables shown. */
public class ViewVariablesAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public ViewVariablesAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.chooseVisibleVariables();
    }
}
