/*
 * Action that divides the simulator's Gantt chart zoom by 1.5, then repaints the chart and keeps
 * the current time in view.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

public class GanttZoomOutAction extends SimulatorAction<ConcreteSimulator> {
    public GanttZoomOutAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomOut();
    }
}
