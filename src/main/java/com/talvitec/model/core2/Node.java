package com.talvitec.model.core2;

/** An element that can be a child of another: locations, edges, nails, templates. */
public class Node extends Element {
    public Node(Element prototype) {
        super(prototype);
    }

    /**
     * Plain nodes go to visitNode; each subclass overrides this to pick its own method.
     */
    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitNode(this);
    }
}
