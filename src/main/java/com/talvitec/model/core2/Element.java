/*
 * Implements the model tree's shared core. A property lookup falls back through the prototype
 * chain, so an element stores only the values that differ from its prototype. insert and remove
 * keep parent and children in step and notify listeners. notify then repeats the same event on the
 * prototype, so a listener on a prototype hears about every element built from it. clone makes a
 * deep copy of properties and children while keeping the same prototype.
 */
package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the model tree: named properties, a parent, children, listeners and a prototype whose
 * properties are the defaults of this element's.
 */
public class Element implements Cloneable {
    /**
     * Set by insert and cleared by remove; null for a root or a detached element.
     */
    protected Element parent;
    protected Element prototype;
    protected LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
    protected ArrayList<Node> children = new ArrayList<>();
    /**
     * Not copied by clone.
     */
    private ArrayList<EventListener> listeners = new ArrayList<>();

    public Element(Element prototype) {
        this.prototype = prototype;
    }

    public Element getPrototype() {
        return prototype;
    }

    public Element getParent() {
        return parent;
    }

    /**
     * Starts with this element itself, so a template returns itself.
     */
    public AbstractTemplate getTemplate() {
        for (Element e = this; e != null; e = e.parent)
            if (e instanceof AbstractTemplate)
                return (AbstractTemplate) e;
        return null;
    }

    public Document getDocument() {
        for (Element e = this; e != null; e = e.parent)
            if (e instanceof Document)
                return (Document) e;
        return null;
    }

    public Property getLocalProperty(String name) {
        return properties.get(name);
    }

    /** The local property, else the prototype's. */
    public Property getProperty(String name) {
        Property p = properties.get(name);
        // For example, a new location with no local x finds the "#location" prototype's x and
        // returns a value of 0. The result is null when no element in the chain has the property.
        return p != null || prototype == null ? p : prototype.getProperty(name);
    }

    public Object getPropertyValue(String name) {
        Property p = getProperty(name);
        return p == null ? null : p.getValue();
    }

    public Map<String, Property> getLocalProperties() {
        return properties;
    }

    /** Sets the local property, creating it from the prototype's property of that name. */
    public Property setProperty(String name, Object value) {
        Property p = properties.get(name);
        if (p == null) {
            // The new property's own prototype is found through the full chain, so its
            // sub-properties, such as label x and y, also fall back.
            p = new Property(prototype == null ? null : prototype.getProperty(name), name);
            p.parent = this;
            properties.put(name, p);
        }
        p.setValue(value);
        return p;
    }

    /**
     * Any missing or non-Integer value reads as 0.
     */
    public int getX() {
        Object v = getPropertyValue("x");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public int getY() {
        Object v = getPropertyValue("y");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void insert(Node child) {
        child.parent = this;
        children.add(child);
        // Event code 0 is insertion; the element's listeners, and its prototypes' listeners, hear
        // it before the child's own listeners.
        notify(0, this, child, null, null, null);
        child.notify(0, this, child, null, null, null);
    }

    public void remove(Node child) {
        // A child that is not present is ignored and produces no events.
        if (!children.contains(child))
            return;
        // Listeners are told before the child leaves, so they still see it attached.
        notify(1, this, child, null, null, null);
        child.notify(1, this, child, null, null, null);
        children.remove(child);
        child.parent = null;
    }

    public void addListener(EventListener l) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public void removeListener(EventListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners of this element and of its prototypes. */
    void notify(int what, Element parent, Node child, Property p, Object oldValue, Object newValue) {
        // Iterates over a copy so a listener may add or remove listeners while being called. Codes
        // 0 and 1 require parent to be a Node; any other code requires a non-null p.
        for (EventListener l : new ArrayList<>(listeners)) {
            if (what == 0)
                l.afterInsertion((Node) parent, child);
            else if (what == 1)
                l.beforeRemoval((Node) parent, child);
            else
                l.propertyChanged(p, p.getName(), oldValue, newValue);
        }
        // Walks up the prototype chain. For example, inserting into a template first notifies that
        // template's listeners, then the "#template" prototype's listeners.
        if (prototype != null)
            prototype.notify(what, parent, child, p, oldValue, newValue);
    }

    public void acceptSafe(Visitor visitor) {
        visitor.visitElement(this);
    }

    /** A deep copy with no parent; prototypes are shared, listeners are not copied. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, which is how the prototype reference is shared.
        // Parent, listeners, properties and children are then replaced.
        Element copy = (Element) super.clone();
        copy.parent = null;
        copy.listeners = new ArrayList<>();
        copy.properties = new LinkedHashMap<>();
        for (Property p : properties.values()) {
            Property q = (Property) p.clone();
            q.parent = copy;
            copy.properties.put(q.getName(), q);
        }
        copy.children = new ArrayList<>();
        for (Node n : children) {
            // Each child is cloned recursively and attached to the copy.
            Node m = (Node) n.clone();
            m.parent = copy;
            copy.children.add(m);
        }
        return copy;
    }
}
