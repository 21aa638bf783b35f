/*
 * Binds a Swing action to the concrete simulator, so that performing it moves the trace selection
 * forward through selectNextTrace.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class NextAction extends SimulatorAction<ConcreteSimulator> {
    public NextAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.selectNextTrace();
    }
}
