package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Zooms the Gantt chart in. */
public class GanttZoomInAction extends SimulatorAction<ConcreteSimulator> {
    public GanttZoomInAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomIn();
    }
}
