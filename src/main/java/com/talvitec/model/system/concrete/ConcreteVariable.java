package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/** An integer variable or a clock with its value. */
public class ConcreteVariable {
    private final String name;
    private final BigDecimal value;
    private final boolean clock;

    public ConcreteVariable(String name, BigDecimal value, boolean clock) {
        this.name = name;
        this.value = value;
        this.clock = clock;
    }

    public String getName() {
        return name;
    }

    /** The value after the delay: clocks grow, integers stay. */
    public BigDecimal getValue(BigDecimal delay) {
        return clock ? value.add(delay) : value;
    }
}
