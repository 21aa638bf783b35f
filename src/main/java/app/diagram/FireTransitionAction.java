/*
 * Action that, when triggered, calls the concrete simulator's fireSelectedTransition.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Fires the chosen transition after the chosen delay. */
public class FireTransitionAction extends SimulatorAction<ConcreteSimulator> {
    public FireTransitionAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens while the action is disabled, even when actionPerformed is called
        // directly.
        if (isEnabled())
            sim.fireSelectedTransition();
    }
}
