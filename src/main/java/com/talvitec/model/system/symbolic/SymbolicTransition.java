package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemEdgeSelect;

/** A step from a source state by some edges; the target is null when the clocks never allow it. */
public class SymbolicTransition {
    private final SymbolicState source;
    private final SystemEdgeSelect[] edges;
    private final SymbolicState target;

    /**
     * A null target still makes a transition; the choice list shows it greyed rather than dropping
     * it.
     */
    public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target) {
        this.source = source;
        this.edges = edges;
        this.target = target;
    }

    public SymbolicState getSource() {
        return source;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public SymbolicState getTarget() {
        return target;
    }
}
