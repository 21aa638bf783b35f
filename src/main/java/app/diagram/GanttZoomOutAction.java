package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Zooms the Gantt chart out. */
public class GanttZoomOutAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomOutAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomOut();
    }
}
