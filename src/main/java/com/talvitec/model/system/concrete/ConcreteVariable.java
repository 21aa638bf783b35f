package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/** An integer variable or a clock with its value. */
public class ConcreteVariable {
    private final BigDecimal value;
    private final boolean clock;

    public ConcreteVariable(BigDecimal value, boolean clock) {
        this.value = value;
        this.clock = clock;
    }

    /** The value after the delay: clocks grow, integers stay. */
    public BigDecimal getValue(BigDecimal delay) {
        // With a delay of 2, a clock at 1.5 reads 3.5 and an integer at 4 stays 4. A null delay
        // throws only for clocks.
        return clock ? value.add(delay) : value;
    }
}
