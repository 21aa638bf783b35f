package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Fires the chosen transition after the chosen delay. */
public class FireTransitionAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public FireTransitionAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (isEnabled())
            sim.fireSelectedTransition();
    }
}
