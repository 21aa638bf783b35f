package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Selects the next trace row. */
public class NextAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public NextAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectNextTrace();
    }
}
