/*
 * Refreshes the concrete simulator's views. It reloads the Gantt chart's trace only when a
 * transition was fired since the last refresh, then clears that mark, moves the chart to the
 * current time and ends the updating state.
 */
package app.diagram;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.TalvitecSystem;

/** The queued refresh of the simulator's views, the Gantt chart included. */
public class ViewRefreshRunnable implements Runnable {
    private final ConcreteSimulator sim;

    public ViewRefreshRunnable(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        ConcreteSimulator.refreshViews(sim);
        if (ConcreteSimulator.wasGanttTransitionFired(sim)) {
            sim.ganttViewModel.setTrace((TalvitecSystem) ConcreteSimulator.getSystem(sim).get(), ConcreteSimulator.getTraceModelOf(sim));
            ConcreteSimulator.clearGanttTransitionFired(sim, false);
        }
        sim.ganttViewModel.setCurrentTime(sim.getCurrentTime());
        ConcreteSimulator.finishUpdating(sim, false);
    }
}
