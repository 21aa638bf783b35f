/*
 * Lists the kinds of diagram element; the ordinals index the visibility flags and the kind bits of
 * element tables.
 */
package app.diagram;

public enum ElementKind
{
    LOCATION, STATENAME, INVARIANT, EXPONENTIALRATE, BRANCH_POINT, TRANSITION, SELECT, GUARD, SYNC,
    ASSIGNMENT, PROBABILITY, NAIL, START, END, COMMENTS;

    public static ElementKind[] valuesCopy()
    {
        return values().clone();
    }
}
