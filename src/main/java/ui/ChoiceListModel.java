/*
 * Exposes a caller-owned list of SymbolicTransition choices to a Swing list. The list is kept by
 * reference and the model never fires change events itself, so edits made through getTransitions
 * reach the view only when another part of the program signals them.
 */
package ui;

import app.diagram.ChoiceViewModel;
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
        // Matches by identity of the source state and by ChoiceViewModel.sameEdges on the edge
        // arrays; a null t or null edges skips the loop and gives -1. For example, a different
        // object with entry 2's source and the same edges returns 2.
        for (int i = 0; t != null && t.getEdges() != null && i < transitions.size(); i++)
            if (getTransition(i).getSource() == t.getSource() && ChoiceViewModel.sameEdges(getTransition(i).getEdges(), t.getEdges()))
                return i;
        return -1;
    }
}
