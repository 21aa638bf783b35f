package com.talvitec.model.core2;

/**
 * An edit in progress: the element is inserted at once so it can be seen while it is moved;
 * commit keeps it, cancel takes it out again.
 */
public abstract class AbstractTransaction {
    protected final Element parent;
    protected final Node element;

    protected AbstractTransaction(Element parent, Node element) {
        this.parent = parent;
        this.element = element;
        parent.insert(element);
    }

    public void move(int x, int y) {
        element.setProperty("y", y);
    }

    public void commit() {
    }

    public void cancel() {
        // The constructor already inserted the element. So commit has nothing to do, and cancel
        // only removes it.
        parent.remove(element);
    }
}
