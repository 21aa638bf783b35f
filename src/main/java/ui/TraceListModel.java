package ui;

import app.diagram.TransitionListener;
import com.talvitec.engine.Engine;
import com.talvitec.engine.ProtocolException;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * The symbolic trace. Rows alternate: row 2k is the k-th state, row 2k-1 the transition into it.
 * Transition 0 is the root: no edges, the initial state as target.
 */
public class TraceListModel extends AbstractListModel {
    /**
     * n transitions give 2n-1 rows; element k is the transition into state k.
     */
    private final ArrayList<SymbolicTransition> trace = new ArrayList<>();
    private ArrayList path = new ArrayList();
    private TransitionListener highlighter;
    private TalvitecSystem system;

    public static SymbolicTransition root(SymbolicState initial) {
        return new SymbolicTransition(null, null, initial);
    }

    /** The simulator passes its tracker, always null: nothing to record. */
    public void setCoverage(CoverageTracker coverage) {
    }

    public void setHighlighter(TransitionListener highlighter) {
        this.highlighter = highlighter;
    }

    /** The system the trace runs in, for writing it. */
    public void setSystem(TalvitecSystem system) {
        this.system = system;
    }

    public int getSize() {
        // An empty trace has 0 rows; 3 transitions give 5 rows, with states at 0, 2, 4 and
        // transitions at 1 and 3.
        return trace.isEmpty() ? 0 : 2 * trace.size() - 1;
    }

    public Object getElementAt(int row) {
        // Row 3 gives transition 2; row 4 gives the target of transition 2, which is state 2.
        return isTransitionRow(row) ? trace.get((row + 1) / 2) : trace.get(row / 2).getTarget();
    }

    /** The transition of a transition row; for a state row, the transition into it. */
    public SymbolicTransition getTransitionAt(int row) {
        // (row + 1) / 2: rows 3 and 4 both give 2, and row 0 gives the root.
        return trace.get((row + 1) / 2);
    }

    public static boolean isTransitionRow(int row) {
        // row % 2 is -1 for negative odd rows, so they count as state rows.
        return row % 2 == 1;
    }

    public boolean isLastRow(int row) {
        // On an empty trace only -1 is the last row.
        return row == getSize() - 1;
    }

    public boolean isRootRow(int row) {
        return row == 0;
    }

    /** The transitions of the last loaded sequence that lie beyond the trace. */
    public ArrayList getPath() {
        return path;
    }

    /**
     * A null initial state leaves the trace empty.
     */
    public void setRoot(SymbolicState initial) {
        ArrayList list = new ArrayList();
        if (initial != null)
            list.add(root(initial));
        setTrace(list, list.size());
    }

    /** The first `subSeq` transitions (the root first) become the trace, the rest the path. */
    public void setTrace(ArrayList transitions, int subSeq) {
        // The old size is taken before clearing, so the removal event covers every row that was
        // shown.
        int old = getSize();
        trace.clear();
        // The highlighter is reset first; push then adds each kept transition to it again.
        if (highlighter != null)
            highlighter.reset();
        if (old > 0)
            fireIntervalRemoved(this, 0, old - 1);
        // subSeq must not exceed transitions.size(), or get throws.
        for (int i = 0; i < subSeq; i++)
            push((SymbolicTransition) transitions.get(i));
        // The rest is copied, so later changes to transitions do not reach the path.
        path = new ArrayList(transitions.subList(subSeq, transitions.size()));
        if (getSize() > 0)
            fireIntervalAdded(this, 0, getSize() - 1);
    }

    /** Appends `t` after the state row `row` (-1: the last one), dropping the rows after it. */
    public void setTransition(int row, SymbolicTransition t) {
        // State row 2k keeps k + 1 transitions: row 4 keeps 3 and -1 keeps all. An odd row acts as
        // the state row before it.
        int old = getSize(), keep = row < 0 ? trace.size() : row / 2 + 1;
        while (trace.size() > keep) {
            // Dropped transitions are popped from the highlighter, last first.
            SymbolicTransition dropped = trace.remove(trace.size() - 1);
            if (highlighter != null)
                highlighter.popTransition(dropped);
        }
        // Removal is announced only when rows were actually dropped.
        if (old > getSize())
            fireIntervalRemoved(this, getSize(), old - 1);
        push(t);
        // The appended transition adds two rows: itself and its target state.
        fireIntervalAdded(this, getSize() - 2, getSize() - 1);
        // Once a step is appended, any path left over from a loaded sequence is dropped.
        path = new ArrayList();
    }

    private void push(SymbolicTransition t) {
        trace.add(t);
        if (highlighter != null)
            highlighter.pushTransition(t);
    }

    /** Replays a trace file from the initial state of `sys`. */
    public void read(TalvitecSystem sys, InputStream in) throws IOException, ProtocolException {
        ArrayList<SymbolicTransition> steps = Engine.readTrace(sys, in);
        ArrayList list = new ArrayList();
        // An empty file still gives a root, over the system's initial state; otherwise the root is
        // the first step's source.
        list.add(root(steps.isEmpty() ? Engine.initialState(sys) : steps.get(0).getSource()));
        list.addAll(steps);
        // The system is kept so that write uses the one the file was read against.
        system = sys;
        setTrace(list, list.size());
    }

    public void write(OutputStream out) throws IOException {
        // The root is left out and the path is not written; an empty trace writes an empty list.
        Engine.writeTrace(system, trace.subList(Math.min(1, trace.size()), trace.size()), out);
    }
}
