package app.diagram;

import java.math.BigDecimal;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** One step of automatic time: the delay grows until the next record's delay, then the next state is shown. */
public class SimulateTraceRunnable implements Runnable {
    private final ConcreteSimulator sim;

    public SimulateTraceRunnable(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void run() {
        TraceModel trace = ConcreteSimulator.getTraceModelOf(sim);
        int i = sim.getSelectedTraceIndex();
        // Nothing selected, or the last row, has no next state to step to.
        if (i < 0 || i >= trace.getSize() - 1) {
            ConcreteSimulator.runSimulationOn(sim, null);
            return;
        }
        // Time moves one spinner step per tick.
        BigDecimal delay = sim.getDelay().add(ConcreteSimulator.getSpinnerStepSize(sim));
        // Before the record's delay is reached only the clock moves.
        if (TraceModel.isStateIndex(i) && delay.compareTo(trace.getRecordAt(i).getDelay()) < 0)
            sim.updateDelay(delay);
        else {
            // the next state is shown at its own time, from where time walks on
            sim.selectTrace(TraceModel.isStateIndex(i) ? i + 2 : i + 1);
            sim.updateDelay(BigDecimal.ZERO);
        }
    }
}
