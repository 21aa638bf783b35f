package com.talvitec.model.core2;

/**
 * Hears changes of the elements it is added to, and of every element made from them.
 */
public interface EventListener {
    void afterInsertion(Node parent, Node child);

    void beforeRemoval(Node parent, Node child);

    /**
     * Receives both the old and the new value, so a listener need not keep its own copy.
     */
    void propertyChanged(Property property, String name, Object oldValue, Object newValue);
}
