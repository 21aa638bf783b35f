/*
 * A child node that routes visitors to visitNail; it is built on a given prototype element.
 */
package com.talvitec.model.core2;

public class Nail extends Node {
    public Nail(Element prototype) {
        super(prototype);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitNail(this);
    }
}
