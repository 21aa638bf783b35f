package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Starts replaying the trace at the slider's speed, from the start when at its end, or stops it (P). */
public class ReplayAction extends SimulatorAction<SymbolicSimulator> {
    public ReplayAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        // A second press stops either kind of playback and starts nothing.
        if (SymbolicSimulator.getCaller(sim) != null) {
            SymbolicSimulator.stopPlaybackOf(sim);
            return;
        }
        // At the last row there is nothing left to replay, so the replay starts from row 0.
        if (SymbolicSimulator.getTraceModel(sim).isLastRow(SymbolicSimulator.getLeadSelectionIndex(sim)))
            SymbolicSimulator.selectTraceIndexOf(sim, 0);
        SymbolicSimulator.startReplay(sim);
    }
}
