/*
 * Toggles a random run, using the simulator's caller timer to tell whether playback is active.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Starts or stops a random run (R). */
public class RandomAction extends SimulatorAction<SymbolicSimulator> {
    public RandomAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        // Any non-null timer is stopped, whatever kind of playback it drives, not only a random
        // run.
        if (SymbolicSimulator.getCaller(sim) != null)
            SymbolicSimulator.stopPlaybackOf(sim);
        else
            SymbolicSimulator.startRandom(sim);
    }
}
