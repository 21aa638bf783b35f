package app.diagram;

/** The kinds of entries of a scenario chart. */
public enum HitTarget {
    /**
     * Each constant's ordinal follows this order.
     */
    INSTANCE, MESSAGE, CONDITION, UPDATE, PRECHART
}
