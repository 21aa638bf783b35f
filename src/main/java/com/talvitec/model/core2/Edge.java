package com.talvitec.model.core2;

/** A transition from a source to a target node; its children are its nails. */
public class Edge extends Node {
    public Edge(Element prototype) {
        super(prototype);
    }

    public Node getSource() {
        // Null when no source was set, since the prototype's default is null.
        return (Node) getPropertyValue("source");
    }

    public Node getTarget() {
        return (Node) getPropertyValue("target");
    }

    /** The first nail (its children are all nails), or null. */
    public Node getFirst() {
        // Null for an edge with no nails.
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitEdge(this);
    }
}
