/*
 * Gives empty bodies for the insertion, removal and property-change callbacks, so a subclass
 * overrides only those it needs.
 */
package com.talvitec.model.core2;

public class AbstractEventListener implements EventListener {
    public void afterInsertion(Node parent, Node child) {
    }

    public void beforeRemoval(Node parent, Node child) {
    }

    public void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
    }
}
