/*
 * Binds a Swing action to the concrete simulator, so that performing it moves the trace selection
 * back through selectPreviousTrace.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class PrevAction extends SimulatorAction<ConcreteSimulator> {
    public PrevAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectPreviousTrace();
    }
}
