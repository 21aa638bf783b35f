/*
 * Builds, in its constructor, the prototype elements that every new template, chart and diagram
 * element inherits defaults from. "#template" holds the location, edge and branch point
 * prototypes, with the nail prototype on the edge. "#lscTemplate" holds the chart element
 * prototypes. createTemplate and createLscTemplate pass these along, so a value not set locally
 * falls back to the prototype through Element.getProperty. getTemplates filters the children, and
 * merge moves elements from one template into another.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;

import java.util.ArrayList;

/**
 * The model: global declarations, the system line, templates and scenario charts. It holds the
 * prototypes of everything made in it.
 */
public class Document extends Node {
    public Document() {
        // The document itself has no prototype.
        super(null);
        Element template = new Element(null);
        template.setProperty("name", "");
        template.setProperty("parameter", "");
        template.setProperty("declaration", "");
        Element location = node("x", "y");
        // Storing false makes these flags Booleans, so DocumentReader parses their attributes with
        // Boolean.valueOf.
        for (String flag : new String[] { "init", "urgent", "committed" })
            location.setProperty(flag, false);
        labels(location, "name", "invariant", "exponentialrate", "comments");
        Element edge = labels(node("source", "target"), "select", "guard", "synchronisation", "assignment",
                "probability", "comments");
        // The nail prototype hangs on the edge prototype, not on the template.
        edge.setProperty("#nail", node("x", "y"));
        template.setProperty("#location", location);
        template.setProperty("#edge", edge);
        template.setProperty("#branchpoint", node("x", "y"));
        setProperty("#template", template);

        // The chart prototype holds only a name plus the five element prototypes; it has no
        // parameter or declaration.
        Element lsc = new Element(null);
        lsc.setProperty("name", "");
        lsc.setProperty("#instance", labels(node("x"), "name"));
        lsc.setProperty("#message", labels(node("source", "target", "y"), "message"));
        lsc.setProperty("#condition", labels(node("anchors", "y"), "condition"));
        lsc.setProperty("#update", labels(node("anchor", "y"), "update"));
        lsc.setProperty("#prechart", node("y", "height"));
        setProperty("#lscTemplate", lsc);
        setProperty("declaration", "");
        setProperty("system", "");
    }

    /**
     * Builds a prototype whose x and y default to 0 and whose other names default to null. For
     * example, node("anchor", "y") gives anchor = null and y = 0. The Integer zeros make
     * DocumentReader parse x and y attributes as integers.
     */
    private static Element node(String... names) {
        Element e = new Element(null);
        for (String n : names)
            e.setProperty(n, n.equals("x") || n.equals("y") ? 0 : null);
        return e;
    }

    /**
     * Each label defaults to text, and its property gets its own x and y sub-properties set to
     * null.
     */
    private static Element labels(Element e, String... names) {
        for (String n : names) {
            Property p = e.setProperty(n, "");
            p.setProperty("x", null);
            p.setProperty("y", null);
        }
        return e;
    }

    /**
     * Every template made here shares the one "#template" element as its prototype.
     */
    public Template createTemplate() {
        return new Template((Element) getPropertyValue("#template"));
    }

    public LscTemplate createLscTemplate() {
        return new LscTemplate((Element) getPropertyValue("#lscTemplate"));
    }

    /** The templates and scenario charts, in order. */
    public ArrayList<AbstractTemplate> getTemplates() {
        ArrayList<AbstractTemplate> list = new ArrayList<>();
        // Skips any child that is not a template or chart and keeps insertion order.
        for (Node n : children)
            if (n instanceof AbstractTemplate)
                list.add((AbstractTemplate) n);
        return list;
    }

    /** Moves the elements of copy into target; false when there was nothing to add. */
    public static boolean merge(Template copy, AbstractTemplate target) {
        // Returns false, leaving copy untouched, when the target is a chart or copy has no
        // children.
        if (!(target instanceof Template) || copy.getChildren().isEmpty())
            return false;
        // The snapshot is taken before the list is cleared. The list is cleared directly rather
        // than through remove, so copy's listeners get no removal events.
        ArrayList<Node> nodes = new ArrayList<>(copy.getChildren());
        copy.getChildren().clear();
        // nodes first, so that the edges find their ends drawn
        for (Node n : nodes)
            if (!(n instanceof Edge))
                target.insert(n);
        // Edges are inserted last.
        for (Node n : nodes)
            if (n instanceof Edge)
                target.insert(n);
        return true;
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitDocument(this);
    }
}
