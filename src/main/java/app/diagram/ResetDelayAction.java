/*
 * Performing the action sets the concrete simulator's delay back to zero through updateDelay.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class ResetDelayAction extends SimulatorAction<ConcreteSimulator> {
    public ResetDelayAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.updateDelay(BigDecimal.ZERO);
    }
}
