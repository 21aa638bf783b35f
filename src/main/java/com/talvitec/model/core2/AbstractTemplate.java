package com.talvitec.model.core2;

/** A template or scenario chart: a named node whose children are its diagram elements. */
public abstract class AbstractTemplate extends Node {
    protected AbstractTemplate(Element prototype) {
        super(prototype);
    }

    /** The prototype stored under key, e.g. "#location". */
    protected Element prototypeOf(String key) {
        // The lookup goes through the prototype chain, so the document's prototype is found. The
        // result is null when the key is absent.
        return (Element) getPropertyValue(key);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitTemplate(this);
    }
}
