package ui;

import java.util.ArrayList;

/** The choices with an edge not yet taken, which a random run would prefer; the simulator never creates one. */
public abstract class CoverageTracker {
    public abstract ArrayList getUncovered(ArrayList transitions);
}
