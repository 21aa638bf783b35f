package app.diagram;

import com.talvitec.model.system.symbolic.SymbolicTransition;

/** Hears the transitions of a trace as it grows and shrinks. */
public interface TransitionListener {
    void reset();

    /**
     * push receives the transition appended, and pop receives the one removed.
     */
    void pushTransition(SymbolicTransition transition);

    void popTransition(SymbolicTransition transition);
}
