package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Selects the last trace row. */
public class LastAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public LastAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectLastTrace();
    }
}
