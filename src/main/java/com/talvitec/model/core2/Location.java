/*
 * A child node that routes visitors to visitLocation; it is built on a given prototype element.
 */
package com.talvitec.model.core2;

public class Location extends Node {
    public Location(Element prototype) {
        super(prototype);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitLocation(this);
    }
}
