/*
 * Reads its two ends from the "source" and "target" properties and casts them to InstanceLine. A
 * property that holds any other type therefore fails with ClassCastException when read; visitors
 * reach visitMessage.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

/** A message from one instance line to another at height y. */
public class Message extends Node {
    public Message(Element prototype) {
        super(prototype);
    }

    public InstanceLine getSource() {
        return (InstanceLine) getPropertyValue("source");
    }

    public InstanceLine getTarget() {
        return (InstanceLine) getPropertyValue("target");
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitMessage(this);
    }
}
