/*
 * Parses an XML model with DOM into a new Document, going through the root's child elements in
 * file order and ignoring unknown tags. Each template or chart is read by a fresh DocumentReader.
 * Its ids map collects elements by id and by local name as they are read, so source, target,
 * anchor and anchors only find elements read earlier in the same template or chart. attributes
 * copies the remaining XML attributes into properties, converting each value to the type of the
 * property's current value.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads a model file: a <code>model</code> element holding <code>declaration</code>,
 * <code>template</code>, <code>lsc</code> and <code>system</code> elements. Attributes become
 * properties of the same names; <code>id</code>, <code>source</code>, <code>target</code>,
 * <code>anchor</code> and <code>anchors</code> refer to other elements by id or name.
 */
public final class DocumentReader {
    /**
     * Per template or chart. Filled as elements are read, so only earlier elements can be referred
     * to.
     */
    private final Map<String, Node> ids = new HashMap<>();

    public static Document read(InputStream in) throws Exception {
        org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getDocumentElement();
        Document doc = new Document();
        for (org.w3c.dom.Element e : elements(root)) {
            switch (e.getTagName()) {
            case "declaration":
            case "system":
                // Declaration and system text are stored trimmed.
                doc.setProperty(e.getTagName(), e.getTextContent().trim());
                break;
            case "template":
                // A fresh reader, so names and ids from one template never resolve in another.
                doc.insert(new DocumentReader().template(doc, e));
                break;
            case "lsc":
                doc.insert(new DocumentReader().lsc(doc, e));
                break;
            }
        }
        return doc;
    }

    /** A new document with one empty template. */
    public static Document createDefault() {
        Document doc = new Document();
        // The template takes its defaults from the document's "#template" prototype.
        Template t = doc.createTemplate();
        t.setProperty("name", "Template");
        doc.insert(t);
        return doc;
    }

    private Template template(Document doc, org.w3c.dom.Element e) {
        Template t = doc.createTemplate();
        attributes(t, e);
        for (org.w3c.dom.Element c : elements(e)) {
            Node n;
            switch (c.getTagName()) {
            case "declaration":
                t.setProperty("declaration", c.getTextContent().trim());
                // continue skips the insert below; the declaration becomes a template property,
                // not a child.
                continue;
            case "location":
                n = t.createLocation();
                break;
            case "branchpoint":
                n = t.createBranchPoint();
                break;
            case "transition":
                n = t.createEdge();
                // Nails are inserted into the edge before the edge's own attributes are read, and
                // they use the same ids map.
                for (org.w3c.dom.Element nail : elements(c))
                    if (nail.getTagName().equals("nail"))
                        n.insert(attributes(t.createNail(), nail));
                break;
            // Unknown tags are skipped without error.
            default:
                continue;
            }
            t.insert(attributes(n, c));
        }
        return t;
    }

    private LscTemplate lsc(Document doc, org.w3c.dom.Element e) {
        LscTemplate t = doc.createLscTemplate();
        attributes(t, e);
        for (org.w3c.dom.Element c : elements(e)) {
            Node n;
            switch (c.getTagName()) {
            case "instance":
                n = t.createInstanceLine();
                break;
            case "message":
                n = t.createMessage();
                break;
            case "condition":
                Condition condition = t.createCondition();
                // Anchors are comma-separated names or ids, each trimmed and looked up among
                // elements read earlier in this chart.
                for (String a : c.getAttribute("anchors").split(","))
                    condition.getAnchors().add((InstanceLine) ids.get(a.trim()));
                n = condition;
                break;
            case "update":
                n = t.createUpdate();
                break;
            case "prechart":
                n = t.createPrechart();
                break;
            default:
                continue;
            }
            // The chart element's attributes are read only after its node is made, so it cannot
            // refer to itself.
            t.insert(attributes(n, c));
        }
        return t;
    }

    /**
     * Copies XML attributes into properties, typed by the current value, which may come from the
     * prototype. For example, with the location prototype, init="true" becomes Boolean.TRUE and
     * x="120" becomes Integer 120. height is always parsed as an Integer, and other values stay
     * String. A non-numeric integer value makes Integer.valueOf throw, and read passes the
     * exception on.
     */
    private <T extends Node> T attributes(T element, org.w3c.dom.Element e) {
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            String name = map.item(i).getNodeName(), value = map.item(i).getNodeValue();
            Object old = element.getPropertyValue(name);
            switch (name) {
            case "id":
                // The id is only a key in ids and is not stored as a property.
                ids.put(value, element);
                break;
            case "anchors":
                break;
            case "source":
            case "target":
            case "anchor":
                // Stores the referenced Node itself. A value not yet in ids stores null.
                element.setProperty(name, ids.get(value));
                break;
            default:
                element.setProperty(name, old instanceof Boolean ? Boolean.valueOf(value)
                        : old instanceof Integer || name.equals("height") ? Integer.valueOf(value) : value);
            }
        }
        // Only a locally set name is registered; the prototype's default name is not.
        Object name = element.getLocalProperty("name") == null ? null : element.getPropertyValue("name");
        if (name != null)
            ids.putIfAbsent((String) name, element);
        return element;
    }

    /**
     * Keeps only element children, dropping text, whitespace and comment nodes.
     */
    private static java.util.List<org.w3c.dom.Element> elements(org.w3c.dom.Element parent) {
        var list = new java.util.ArrayList<org.w3c.dom.Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof org.w3c.dom.Element)
                list.add((org.w3c.dom.Element) nodes.item(i));
        return list;
    }
}
