package app.diagram;

import java.math.BigDecimal;

import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;

/** What the Gantt chart shows: each process's location in each state of the trace, and the current time. */
public class GanttViewModel {
    String[] processes = new String[0];
    /** times[k] is state k's time; locations[k][p] the name of process p's location in it. */
    double[] times = new double[0];
    String[][] locations = new String[0][];
    double currentTime;
    Runnable listener;

    public void setCurrentTime(BigDecimal t) {
        // doubleValue may round the BigDecimal time.
        currentTime = t.doubleValue();
        changed();
    }

    public void setTrace(TalvitecSystem sys, TraceModel trace) {
        // States sit at even trace indices, with transitions between them, so a trace of size 5
        // holds 3 states. A null system gives no rows.
        int n = (trace.getSize() + 1) / 2, np = sys == null ? 0 : sys.getNoOfProcesses();
        processes = new String[np];
        for (int p = 0; p < np; p++)
            processes[p] = sys.getProcess(p).getName();
        times = new double[n];
        locations = new String[n][np];
        for (int k = 0; k < n; k++) {
            ConcreteState s = (ConcreteState) trace.getElementAt(2 * k);
            times[k] = s.getTime().doubleValue();
            for (int p = 0; p < np; p++)
                locations[k][p] = TraceCellRenderer.nameOf(s.getLocations()[p].getLocation());
        }
        changed();
    }

    /** The last time the chart shows. */
    double end() {
        // Never before the current time; 0 when the trace is empty.
        return Math.max(currentTime, times.length == 0 ? 0 : times[times.length - 1]);
    }

    private void changed() {
        if (listener != null)
            listener.run();
    }
}
