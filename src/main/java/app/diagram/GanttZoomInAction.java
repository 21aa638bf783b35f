package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Zooms the Gantt chart in. */
public class GanttZoomInAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomInAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomIn();
    }
}
