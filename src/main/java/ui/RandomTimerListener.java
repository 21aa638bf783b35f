package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each tick of a random run takes a random enabled choice; the tick after a step moves the
 * selection to the new last state, whose choices are then computed.
 */
public class RandomTimerListener implements ActionListener {
    private final SymbolicSimulator sim;
    /**
     * The last transition seen at the previous tick, compared by identity.
     */
    private Object last;

    public RandomTimerListener(SymbolicSimulator sim) {
        this.sim = sim;
        last = lastTransition();
    }

    private Object lastTransition() {
        TraceListModel m = SymbolicSimulator.getTraceModel(sim);
        return m.getSize() == 0 ? null : m.getTransitionAt(m.getSize() - 1);
    }

    public void actionPerformed(ActionEvent e) {
        // A changed last transition means the previous tick took a step, so this tick only selects
        // the new last state.
        if (lastTransition() != last) {
            last = lastTransition();
            SymbolicSimulator.selectTraceIndexOf(sim, SymbolicSimulator.getTraceModel(sim).getSize() - 1);
        } else {
            // Otherwise the next update is asked to take a random step.
            SymbolicSimulator.setRandomStep(sim, true);
            SymbolicSimulator.scheduleUpdate(sim);
        }
    }
}
