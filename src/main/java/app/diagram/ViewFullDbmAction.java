package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** The symbolic simulator's "all constraints" switch; concrete states have exact clock values, so it does nothing here. */
public class ViewFullDbmAction extends AbstractAction {
    public ViewFullDbmAction(ConcreteSimulator sim) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
