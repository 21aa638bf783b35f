/*
 * Moves the choice-list selection up one entry through SelectNextAction's clamping helper, so it
 * stops at the first choice.
 */
package ui;

import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Picks the choice above the picked one (Z). */
public class SelectPrevAction extends SimulatorAction<SymbolicSimulator> {
    public SelectPrevAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        SelectNextAction.move(sim, -1);
    }
}
