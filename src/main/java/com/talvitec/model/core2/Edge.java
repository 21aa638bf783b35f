package com.talvitec.model.core2;

/** A transition from a source to a target node; its children are its nails. */
public class Edge extends Node {
    public Edge(Element prototype) {
        super(prototype);
    }

    public Node getSource() {
        return (Node) getPropertyValue("source");
    }

    public Node getTarget() {
        return (Node) getPropertyValue("target");
    }

    /** The first nail, or null. */
    public Node getFirst() {
        for (Node n : children)
            if (n instanceof Nail)
                return n;
        return null;
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitEdge(this);
    }
}
