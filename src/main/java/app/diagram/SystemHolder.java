package app.diagram;

import java.util.Observable;

/** Holds the system the simulators run; observers hear each replacement. */
public class SystemHolder extends Observable {
    private Object system;

    public Object get() {
        return system;
    }

    /**
     * setChanged is required, or notifyObservers sends nothing; every call notifies, even with the
     * same object.
     */
    public void set(Object system) {
        this.system = system;
        setChanged();
        notifyObservers(system);
    }
}
