package ui;

import app.diagram.ProcessDisplayPanel;
import app.diagram.TransitionHighlighter;
import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

/** Marks on the diagrams the locations and edges the trace passed, up to the selected row and in all. */
public class MarkVisitedAction extends SimulatorAction<SymbolicSimulator> {
    public MarkVisitedAction(SymbolicSimulator sim) {
        super(sim);
        // Starts off. actionPerformed reads the new state from SELECTED_KEY, which a toggle
        // control bound to this action sets before calling it.
        putValue(SELECTED_KEY, false);
    }

    public void actionPerformed(ActionEvent e) {
        boolean on = Boolean.TRUE.equals(getValue(SELECTED_KEY));
        SymbolicSimulator.getInspector(sim).markVisited.setSelected(on);
        TransitionHighlighter marks = SymbolicSimulator.getCovRegistry(sim);
        marks.enabled = on;
        for (ProcessDisplayPanel p : SymbolicSimulator.getProcessDisplayPanels(sim)) {
            if (on)
                p.getDiagram().enable();
            else
                p.getDiagram().reset();
        }
        // The registry is cleared either way; when on, it is refilled below from the whole trace.
        marks.reset();
        if (on) {
            TraceListModel model = SymbolicSimulator.getTraceModel(sim);
            // the state row at or before the selection, as the simulator counts it
            int upTo = (SymbolicSimulator.getLeadSelectionIndex(sim) | 1) - 1;
            // Only state rows are visited: row 0 yields the root, row 2k the transition into state
            // k.
            for (int row = 0; row < model.getSize(); row += 2) {
                marks.pushTransition(model.getTransitionAt(row));
                if (row <= upTo)
                    marks.highlightTransition(model.getTransitionAt(row));
            }
            SymbolicSimulator.setLastSelectedTrans(sim, upTo);
        }
        sim.coverageAction.setEnabled(on);
        sim.repaint();
    }
}
