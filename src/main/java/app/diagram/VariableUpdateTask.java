/*
 * Computes the initial concrete state off the event thread. On the event thread it then starts the
 * trace at that state and marks the simulator updated.
 */
package app.diagram;

import java.awt.EventQueue;

import com.talvitec.engine.Engine;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

/** After the process panels are built: computes the initial state and starts the trace with it. */
public class VariableUpdateTask implements Runnable {
    private final ConcreteSimulator sim;
    private final TalvitecSystem sys;

    public VariableUpdateTask(ConcreteSimulator sim, TalvitecSystem sys) {
        this.sim = sim;
        this.sys = sys;
    }

    @Override
    public void run() {
        ConcreteState initial = Engine.initialConcrete(sys).getState();
        EventQueue.invokeLater(() -> {
            // If another system was set in the meantime, the state belongs to the old one and is
            // dropped.
            if (ConcreteSimulator.getSystem(sim).get() != sys)
                return;
            ConcreteSimulator.setUpdated(sim, true);
            ConcreteSimulator.getTraceModelOf(sim).reset(initial);
        });
    }
}
