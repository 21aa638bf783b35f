/*
 * Builds locations, branch points, edges and nails from prototypes looked up by tag, and
 * deep-copies itself. clone lets the superclass copy the children, then pairs each original child
 * with its copy by list position and repoints every copied edge's source and target at the copied
 * nodes.
 */
package com.talvitec.model.core2;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** A timed-automaton template: locations, branch points and edges. */
public class Template extends AbstractTemplate {
    public Template(Element prototype) {
        super(prototype);
    }

    public Location createLocation() {
        return new Location(prototypeOf("#location"));
    }

    public BranchPoint createBranchPoint() {
        return new BranchPoint(prototypeOf("#branchpoint"));
    }

    public Edge createEdge() {
        return new Edge(prototypeOf("#edge"));
    }

    public Nail createNail() {
        // The nail prototype is read from the "#nail" property of the edge prototype rather than
        // from a tag of its own.
        return new Nail((Element) prototypeOf("#edge").getPropertyValue("#nail"));
    }

    /** A deep copy; its edges point at the copied nodes. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Template copy = (Template) super.clone();
        // Keyed by identity, so distinct nodes that compare equal still map separately; b must
        // hold at least as many children as a, in the same order.
        Map<Object, Object> map = new IdentityHashMap<>();
        List<Node> a = getChildren(), b = copy.getChildren();
        for (int i = 0; i < a.size(); i++)
            map.put(a.get(i), b.get(i));
        for (Node n : b)
            if (n instanceof Edge)
                for (String end : new String[] { "source", "target" }) {
                    // Only ends set on the copied edge itself are rewritten; a null result means
                    // the edge has no local end of that name, and it is skipped.
                    Property p = n.getLocalProperty(end);
                    if (p != null)
                        p.setValue(map.getOrDefault(p.getValue(), p.getValue()));
                }
        return copy;
    }
}
