package ui;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/** The transitions enabled in the current state. */
public class ChoiceListModel extends AbstractListModel {
    private final ArrayList transitions;

    public ChoiceListModel(ArrayList transitions) {
        this.transitions = transitions;
    }

    public int getSize() {
        return transitions.size();
    }

    public Object getElementAt(int i) {
        return transitions.get(i);
    }

    public SymbolicTransition getTransition(int i) {
        return (SymbolicTransition) transitions.get(i);
    }

    public ArrayList getTransitions() {
        return transitions;
    }

    /** The choice from the same state over the same edges as `t`, or -1. */
    public int indexOf(SymbolicTransition t) {
        for (int i = 0; t != null && t.getEdges() != null && i < transitions.size(); i++) {
            SymbolicTransition c = getTransition(i);
            SystemEdgeSelect[] a = c.getEdges(), b = t.getEdges();
            boolean same = c.getSource() == t.getSource() && a.length == b.length;
            for (int k = 0; same && k < a.length; k++)
                same = a[k].getEdge() == b[k].getEdge() && a[k].getProcess().getIndex() == b[k].getProcess().getIndex();
            if (same)
                return i;
        }
        return -1;
    }
}
