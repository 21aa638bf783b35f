/*
 * A scenario-chart node whose "anchors" property holds a list of instance lines. The constructor
 * sets a new empty list there, and getAnchors reads it back as a raw ArrayList for callers to add
 * to.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Visitor;

import java.util.ArrayList;

/** A condition across one or more instance lines at height y. */
public class Condition extends Node {
    public Condition(Element prototype) {
        super(prototype);
        setProperty("anchors", new ArrayList());
    }

    public ArrayList getAnchors() {
        return (ArrayList) getPropertyValue("anchors");
    }

    @Override
    public void acceptSafe(Visitor visitor) {
        visitor.visitCondition(this);
    }
}
