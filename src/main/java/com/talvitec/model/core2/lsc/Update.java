/*
 * Reads its single instance line from the "anchor" property with a cast, unlike Condition, which
 * keeps a list of anchors; visitors reach visitUpdate.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

/** An assignment on one instance line at height y. */
public class Update extends Node {
    public Update(Element prototype) {
        super(prototype);
    }

    public InstanceLine getAnchor() {
        return (InstanceLine) getPropertyValue("anchor");
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitUpdate(this);
    }
}
