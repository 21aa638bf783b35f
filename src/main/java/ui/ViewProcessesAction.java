/*
 * Binds the shared process-view action to the symbolic simulator without adding behaviour.
 */
package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

public class ViewProcessesAction extends app.diagram.ViewProcessesAction {
    public ViewProcessesAction(SymbolicSimulator sim) {
        super(sim);
    }
}
