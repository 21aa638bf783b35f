/*
 * Builds one line per process panel, comparing the sizes of the diagram's location and edge index
 * sets with countLocations and countEdges. It then shows the text in an information dialog whose
 * title comes from the resource bundle.
 */
package ui;

import app.diagram.DiagramControl;
import app.diagram.ProcessDisplayPanel;
import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/** Shows how many of each process's locations and edges the trace visited. */
public class CoverageAction extends SimulatorAction<SymbolicSimulator> {
    public CoverageAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        StringBuilder text = new StringBuilder();
        for (ProcessDisplayPanel p : SymbolicSimulator.getProcessDisplayPanels(sim)) {
            DiagramControl d = p.getDiagram();
            // Example: a panel "P" with 3 of 5 locations and 2 of 7 edges in its index sets gives
            // "P: locations 3/5, edges 2/7".
            text.append(p.getName()).append(": locations ").append(d.getLocationIndices().size()).append('/').append(d.countLocations())
                    .append(", edges ").append(d.getEdgeIndices().size()).append('/').append(d.countEdges()).append('\n');
        }
        JOptionPane.showMessageDialog(sim.getTopLevelAncestor(), text.toString(), SymbolicSimulator.getBundle().getString("s_coverage"), JOptionPane.INFORMATION_MESSAGE);
    }
}
