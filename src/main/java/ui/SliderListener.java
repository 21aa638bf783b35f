package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The slider sets the speed of a running replay or random run. */
public class SliderListener implements ChangeListener {
    private final SymbolicSimulator sim;

    public SliderListener(SymbolicSimulator sim) {
        this.sim = sim;
    }

    public void stateChanged(ChangeEvent e) {
        Timer timer = SymbolicSimulator.getCaller(sim);
        // Only a running replay or random run has a timer to adjust; with none, nothing changes
        // here.
        if (timer != null)
            timer.setDelay(SymbolicSimulator.getReplayDelayOf(sim));
    }
}
