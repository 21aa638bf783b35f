package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Node;

/** Inserts a condition anchored on an instance line into the line's chart. */
public class InsertAnchoredElementCommand extends AbstractTransaction {
    public InsertAnchoredElementCommand(InstanceLine anchor, Condition condition) {
        // The anchor is added to the condition while the arguments are evaluated, before the
        // superclass constructor runs.
        super(anchor.getTemplate(), anchored(anchor, condition));
    }

    private static Node anchored(InstanceLine anchor, Condition condition) {
        // Nothing checks for duplicates; adding the same anchor twice lists it twice.
        condition.getAnchors().add(anchor);
        return condition;
    }
}
