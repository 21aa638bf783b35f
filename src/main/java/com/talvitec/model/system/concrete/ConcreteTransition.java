package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

/** Edges that can be taken after a delay between start and end (relative to the state's time). */
public class ConcreteTransition {
    private final SystemEdgeSelect[] edges;
    private final boolean selectable;
    private final Limit start;
    private final Limit end;

    /**
     * Delays are relative to the state's time. With start 2 (non-strict) and end 5 (strict), the
     * allowed delays are [2, 5). An end with a null value has no upper bound.
     */
    public ConcreteTransition(SystemEdgeSelect[] edges, boolean selectable, Limit start, Limit end) {
        this.edges = edges;
        this.selectable = selectable;
        this.start = start;
        this.end = end;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public Limit getStartSelect() {
        return start;
    }

    public Limit getEndSelect() {
        return end;
    }
}
