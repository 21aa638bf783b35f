package com.talvitec.model.system.concrete;

import com.talvitec.model.system.SystemLocation;

import java.math.BigDecimal;

/** Locations, the integer values then the clock values, at an absolute time. */
public class ConcreteState {
    private final BigDecimal time;
    private final Limit invariant;
    private final SystemLocation[] locations;
    private final ConcreteVariable[] variables;

    /**
     * Keeps the given arrays as they are, and the getters return them as they are, so changing an
     * array changes this state.
     */
    public ConcreteState(BigDecimal time, Limit invariant, SystemLocation[] locations, ConcreteVariable[] variables) {
        this.time = time;
        this.invariant = invariant;
        this.locations = locations;
        this.variables = variables;
    }

    public BigDecimal getTime() {
        return time;
    }

    /** The largest delay the invariants allow. */
    public Limit getInvariant() {
        return invariant;
    }

    /**
     * In variables, the integers come first and then the clocks.
     */
    public SystemLocation[] getLocations() {
        return locations;
    }

    public ConcreteVariable[] getCVariables() {
        return variables;
    }
}
