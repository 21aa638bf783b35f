package ui;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashSet;

/** The edges the trace took, so that a random run can prefer the others. */
public class CoverageTracker {
    private final HashSet covered = new HashSet();

    public void cover(SymbolicTransition t) {
        for (int i = 0; t.getEdges() != null && i < t.getEdges().length; i++)
            covered.add(t.getEdges()[i].getEdge());
    }

    /** Indices of the enabled transitions with an edge not taken yet. */
    public ArrayList getUncovered(ArrayList transitions) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < transitions.size(); i++) {
            SymbolicTransition t = (SymbolicTransition) transitions.get(i);
            for (SystemEdgeSelect e : t.getTarget() == null ? new SystemEdgeSelect[0] : t.getEdges())
                if (!covered.contains(e.getEdge()) && !result.contains(i))
                    result.add(i);
        }
        return result;
    }
}
