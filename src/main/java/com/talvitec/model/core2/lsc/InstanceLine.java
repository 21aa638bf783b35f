/*
 * A scenario-chart node that messages, updates and conditions point at as source, target or
 * anchor; visitors reach visitInstanceLine.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

public class InstanceLine extends Node {
    public InstanceLine(Element prototype) {
        super(prototype);
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitInstanceLine(this);
    }
}
