package com.talvitec.model.core2;

/**
 * A named value of an element; it may carry properties of its own (a label's x and y).
 */
public class Property extends Element {
    private String name;
    private Object value;

    /**
     * The value starts as null until setValue is called.
     */
    public Property(Property prototype, String name) {
        super(prototype);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object newValue) {
        Object old = value;
        value = newValue;
        // Notifies after the field is updated, so listeners reading getValue see the new value; it
        // notifies even when the value is unchanged.
        notify(2, null, null, this, old, newValue);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitProperty(this);
    }
}
