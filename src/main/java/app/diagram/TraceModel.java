package app.diagram;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

/**
 * The concrete trace as list rows: the initial state, then for each step its record and the state
 * it reaches (even rows are states, odd rows records).
 */
public class TraceModel extends AbstractListModel<Object> {
    private ConcreteState root;
    private final ArrayList<ConcreteTransitionRecord> records = new ArrayList<>();

    @Override
    public int getSize() {
        // n records give 2n+1 rows; for example, 2 records give state, record, state, record,
        // state.
        return root == null ? 0 : 2 * records.size() + 1;
    }

    @Override
    public Object getElementAt(int i) {
        // Row 4 is records[1].getState(), and row 3 is records[1].
        return i == 0 ? root : isStateIndex(i) ? records.get(i / 2 - 1).getState() : records.get(i / 2);
    }

    public static boolean isStateIndex(int i) {
        return i % 2 == 0;
    }

    public boolean isRecordIndex(int i) {
        return i % 2 == 1;
    }

    /** The record at a record row, or the one that leaves a state row. */
    public ConcreteTransitionRecord getRecordAt(int i) {
        // i / 2 maps record row 3 and state row 2 both to record 1; the last state row has no
        // record, so ArrayList.get throws.
        return records.get(i / 2);
    }

    /** The state a row shows: a record row shows the state it leaves. */
    public Object getStateAt(int i) {
        // A record row shows the state just before it, at row i - 1.
        return getElementAt(isStateIndex(i) ? i : i - 1);
    }

    /** The last state row at or before time t, or -1 when the trace is empty. */
    public int indexOfTime(BigDecimal t) {
        int i = getSize() - 1;
        // The loop steps back over state rows only and stops at row 0 even when row 0 is later
        // than t; it returns -1 only when size is 0.
        while (i > 0 && ((ConcreteState) getElementAt(i)).getTime().compareTo(t) > 0)
            i -= 2;
        return i;
    }

    /** Appends the record after state row i, dropping the rest of the trace. */
    public void insertRecord(int i, ConcreteTransitionRecord record) {
        // k, which is i / 2, counts the records before state row i; every record from k on is
        // dropped.
        int size = getSize(), k = i / 2;
        // The removal is announced before the addition, so listeners never see stale rows beyond
        // i.
        if (size > i + 1) {
            records.subList(k, records.size()).clear();
            fireIntervalRemoved(this, i + 1, size - 1);
        }
        records.add(record);
        // Two rows are added: the record and the state it reaches.
        fireIntervalAdded(this, i + 1, i + 2);
    }

    /** Starts a new trace at the state (none when null). */
    public void reset(ConcreteState initial) {
        int size = getSize();
        records.clear();
        // root is cleared before the removal event, so getSize already reports 0 to listeners.
        root = null;
        if (size > 0)
            fireIntervalRemoved(this, 0, size - 1);
        root = initial;
        if (initial != null)
            fireIntervalAdded(this, 0, 0);
    }
}
