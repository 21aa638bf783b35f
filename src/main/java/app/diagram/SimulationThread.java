/*
 * A Swing timer runs the current runnable on each tick. Setting a runnable first copies the slider
 * into the timer delay and then restarts the timer; setting null stops it.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Runs the running simulation's step on the event thread at the slider's pace (10 fast, 100 slow). */
public class SimulationThread implements ChangeListener, ActionListener {
    /**
     * The initial 100 ms delay is replaced before the timer first starts.
     */
    private final Timer timer = new Timer(100, this);
    private final ConcreteSimulator sim;
    private Runnable runnable;

    public SimulationThread(ConcreteSimulator sim) {
        this.sim = sim;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable r) {
        runnable = r;
        if (r == null)
            timer.stop();
        else {
            stateChanged(null);
            timer.restart();
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The delay in milliseconds is twice the slider value, so a slider at 50 gives 100 ms
        // ticks.
        timer.setDelay(sim.slider.getValue() * 2);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (runnable != null)
            runnable.run();
    }
}
