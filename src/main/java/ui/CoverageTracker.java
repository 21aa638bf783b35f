package ui;

import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

/** The choices with an edge not yet taken, which a random run prefers; the simulator never creates one. */
public class CoverageTracker {
    /** Indices of the enabled transitions, as no taken edge is recorded. */
    public ArrayList getUncovered(ArrayList transitions) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < transitions.size(); i++)
            if (((SymbolicTransition) transitions.get(i)).getTarget() != null)
                result.add(i);
        return result;
    }
}
