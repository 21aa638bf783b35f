/*
 * Holds the transitions offered in the current concrete state, the selected index, the chosen
 * delay and the invariant bound, and tells ChoiceModelListeners about changes: onModelUpdated
 * after the delay or transitions change, onEdgesChanged after a selection and onSelectionCleared
 * after clear. selectedIndex, transitions and delay are public fields, and assigning them directly
 * notifies no one.
 */
package app.diagram;

import java.math.BigDecimal;

import javax.swing.event.EventListenerList;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

/** The transitions of the current concrete state, the chosen one and the chosen delay. */
public class ChoiceViewModel {
    public final EventListenerList listenerList = new EventListenerList();
    /**
     * -1 means no transition is selected.
     */
    public int selectedIndex = -1;
    public ConcreteTransition[] transitions = new ConcreteTransition[0];
    public BigDecimal delay = BigDecimal.ZERO;
    /** The largest delay the invariants allow. */
    Limit invariant;

    public void addListener(ChoiceModelListener l) {
        listenerList.add(ChoiceModelListener.class, l);
    }

    public void clear() {
        transitions = new ConcreteTransition[0];
        selectedIndex = -1;
        delay = BigDecimal.ZERO;
        for (ChoiceModelListener l : listenerList.getListeners(ChoiceModelListener.class))
            l.onSelectionCleared();
    }

    /** Selects the transition that takes exactly these edges, or none. */
    public void setSelectedEdges(SystemEdgeSelect[] edges) {
        int found = -1;
        // The first match wins; with no match, found stays -1 and the selection is cleared.
        for (int i = 0; i < transitions.length && found < 0; i++)
            if (sameEdges(transitions[i].getEdges(), edges))
                found = i;
        setSelectedIndex(found);
    }

    public static boolean sameEdges(SystemEdgeSelect[] a, SystemEdgeSelect[] b) {
        // Edges are compared position by position, requiring the same edge object and the same
        // process index, so their order matters.
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++)
            if (a[i].getEdge() != b[i].getEdge() || a[i].getProcess().getIndex() != b[i].getProcess().getIndex())
                return false;
        return true;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        for (ChoiceModelListener l : listenerList.getListeners(ChoiceModelListener.class))
            l.onEdgesChanged();
    }

    public void setDelay(BigDecimal d) {
        delay = d;
        fireUpdated();
    }

    public void setInvariant(Limit l) {
        // No listener is notified; the bound shows on the next repaint.
        invariant = l;
    }

    public void setTransitions(ConcreteTransition[] t) {
        transitions = t;
        fireUpdated();
        // The selection resets after the update, because an old index would point into the
        // replaced array.
        setSelectedIndex(-1);
    }

    private void fireUpdated() {
        for (ChoiceModelListener l : listenerList.getListeners(ChoiceModelListener.class))
            l.onModelUpdated();
    }
}
