package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Selects the previous trace row. */
public class PrevAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public PrevAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectPreviousTrace();
    }
}
