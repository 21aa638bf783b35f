package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemEdgeSelect;

import java.math.BigDecimal;

/** A fired step of a concrete trace: the delay, the edges and the state reached. */
public class ConcreteTransitionRecord {
    private final BigDecimal delay;
    private final SystemEdgeSelect[] edges;
    private final ConcreteState state;

    /**
     * The delay is the time waited before the edges fire; the stored state is the one reached, not
     * the one left.
     */
    public ConcreteTransitionRecord(BigDecimal delay, SystemEdgeSelect[] edges, ConcreteState state) {
        this.delay = delay;
        this.edges = edges;
        this.state = state;
    }

    public BigDecimal getDelay() {
        return delay;
    }

    public SystemEdgeSelect[] getEdges() {
        return edges;
    }

    public ConcreteState getState() {
        return state;
    }
}
