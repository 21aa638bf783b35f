/*
 * Action that rescales the simulator's Gantt chart through zoomFit, so the whole trace fits the
 * visible width.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Fits the Gantt chart to its width. */
public class GanttZoomFitAction extends SimulatorAction<ConcreteSimulator> {
    public GanttZoomFitAction(ConcreteSimulator sim) {
        super(sim);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sim.ganttView.zoomFit();
    }
}
