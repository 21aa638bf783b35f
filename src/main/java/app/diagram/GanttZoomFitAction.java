package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Fits the Gantt chart to its width. */
public class GanttZoomFitAction extends AbstractAction {
    private final ConcreteSimulator sim;

    public GanttZoomFitAction(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomFit();
    }
}
