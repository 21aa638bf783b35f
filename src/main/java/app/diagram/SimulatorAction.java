/*
 * Base class for actions that keep the simulator panel they act on, typed so subclasses can call
 * its own methods.
 */
package app.diagram;

import javax.swing.AbstractAction;

public abstract class SimulatorAction<S extends SimulatorPanel> extends AbstractAction {
    protected final S sim;

    protected SimulatorAction(S sim) {
        this.sim = sim;
    }
}
