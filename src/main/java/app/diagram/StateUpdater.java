package app.diagram;

import java.math.BigDecimal;

import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;

/** Computes a state's successor (by a delay and edges, or the state itself with no edges) and applies it. */
public class StateUpdater {
    private final ConcreteSimulator sim;

    public StateUpdater(ConcreteSimulator sim) {
        this.sim = sim;
    }

    /**
     * With no edges, or when fire gives no successor, the state itself is shown again with zero
     * delay.
     */
    public void update(ConcreteState state, SystemEdgeSelect[] edges, BigDecimal absTime, BigDecimal delay) {
        TalvitecSystem sys = (TalvitecSystem) ConcreteSimulator.getSystem(sim).get();
        ConcreteSuccessor next = null;
        try {
            if (edges.length > 0)
                next = Engine.fire(sys, state, delay, edges);
        } catch (IllegalArgumentException e) {
            // the delay is outside the transition's interval: stay in the state
            ConcreteSimulator.runSimulationOn(sim, null);
            // The state is shown again before the error dialog, because the dialog blocks until it
            // is closed.
            stay(sys, state);
            Main.infoError.showError(SimulatorPanel.locale.getString("s_updateThread_cannotEvaluateMessage") + " " + e.getMessage());
            return;
        }
        // next is null only when there were no edges or fire returned none.
        if (next != null)
            sim.applySuccessor(delay, edges, next);
        else
            stay(sys, state);
    }

    /** Shows the state itself (the trace keeps its object) with its transitions. */
    private void stay(TalvitecSystem sys, ConcreteState state) {
        // The successor has zero delay, an empty edge array, and the transitions enabled after a
        // zero delay.
        sim.applySuccessor(BigDecimal.ZERO, new SystemEdgeSelect[0],
            new ConcreteSuccessor(state, Engine.delay(sys, state, BigDecimal.ZERO).getTransitions()));
    }
}
