/*
 * A diagram node that sends visitors to visitBranchPoint.
 */
package com.talvitec.model.core2;

public class BranchPoint extends Node {
    public BranchPoint(Element prototype) {
        super(prototype);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitBranchPoint(this);
    }
}
