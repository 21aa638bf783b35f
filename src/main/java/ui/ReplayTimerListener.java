package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Each tick of a replay moves to the next state of the trace. */
public class ReplayTimerListener implements ActionListener {
    private final SymbolicSimulator sim;

    public ReplayTimerListener(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void actionPerformed(ActionEvent e) {
        // The tick only flags a replay step; the move itself happens in the scheduled update.
        SymbolicSimulator.setReplayStep(sim, true);
        SymbolicSimulator.scheduleUpdate(sim);
    }
}
