/*
 * Resets the concrete simulator whenever an observed holder announces a new system, always doing
 * the reset on the Swing event thread.
 */
package app.diagram;

import java.awt.EventQueue;
import java.util.Observable;
import java.util.Observer;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** Resets the concrete simulator when the system is replaced. */
public class SystemObserver implements Observer {
    private final ConcreteSimulator sim;

    public SystemObserver(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void update(Observable o, Object system) {
        // Observers run on the setter's thread, so a call from any other thread is queued to the
        // event thread.
        if (EventQueue.isDispatchThread())
            sim.resetForNewSystem();
        else
            EventQueue.invokeLater(sim::resetForNewSystem);
    }
}
