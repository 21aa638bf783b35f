package app.diagram;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Sets the delay back to zero. */
public class ResetDelayAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public ResetDelayAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.updateDelay(BigDecimal.ZERO);
    }
}
