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
        return new Nail((Element) ((Element) getPropertyValue("#edge")).getPropertyValue("#nail"));
    }

    @Override
    public Document getDocument() {
        Document d = super.getDocument();
        return d != null ? d : owner;
    }

    /** The document of a copy that was taken out of it. */
    private Document owner;

    /** A deep copy; its edges point at the copied nodes and it still knows its document. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Template copy = (Template) super.clone();
        copy.owner = getDocument();
        Map<Node, Node> map = new IdentityHashMap<>();
        List<Node> a = getChildren(), b = copy.getChildren();
        for (int i = 0; i < a.size(); i++)
            map.put(a.get(i), b.get(i));
        for (Node n : b)
            if (n instanceof Edge) {
                Property s = n.getLocalProperty("source"), t = n.getLocalProperty("target");
                if (s != null)
                    s.setValue(map.getOrDefault(s.getValue(), (Node) s.getValue()));
                if (t != null)
                    t.setValue(map.getOrDefault(t.getValue(), (Node) t.getValue()));
            }
        return copy;
    }
}
