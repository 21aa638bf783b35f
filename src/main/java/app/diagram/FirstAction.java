package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Selects the first trace row. */
public class FirstAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public FirstAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectFirstTrace();
    }
}
