package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/** An end of a delay interval; a null value is unbounded. */
public class Limit {
    private final BigDecimal value;
    private final boolean strict;

    /**
     * Strict means the end value itself is excluded; with a null value there is no end, and strict
     * has nothing to apply to.
     */
    public Limit(BigDecimal value, boolean strict) {
        this.value = value;
        this.strict = strict;
    }

    public BigDecimal getValue() {
        return value;
    }

    public boolean isStrict() {
        return strict;
    }
}
