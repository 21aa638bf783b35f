/*
 * Bundles a concrete state with the transitions that leave it; the array is stored and returned by
 * reference, so the caller's array is shared and not copied.
 */
package com.talvitec.model.system.concrete;

/** A state with the transitions out of it. */
public class ConcreteSuccessor {
    private final ConcreteState state;
    private final ConcreteTransition[] transitions;

    public ConcreteSuccessor(ConcreteState state, ConcreteTransition[] transitions) {
        this.state = state;
        this.transitions = transitions;
    }

    public ConcreteState getState() {
        return state;
    }

    public ConcreteTransition[] getTransitions() {
        return transitions;
    }
}
