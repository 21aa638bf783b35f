/*
 * A scenario-chart container whose factory methods each look up the prototype stored under a fixed
 * tag and wrap it in a new node of the matching class. Instance lines, messages, conditions,
 * updates and precharts are made this way, so a new element kind needs both a tag and a factory
 * method here.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/** A scenario chart: instance lines with messages, conditions, updates and a prechart. */
public class LscTemplate extends AbstractTemplate {
    public LscTemplate(Element prototype) {
        super(prototype);
    }

    public InstanceLine createInstanceLine() {
        return new InstanceLine(prototypeOf("#instance"));
    }

    public Message createMessage() {
        return new Message(prototypeOf("#message"));
    }

    public Condition createCondition() {
        return new Condition(prototypeOf("#condition"));
    }

    public Update createUpdate() {
        return new Update(prototypeOf("#update"));
    }

    public Prechart createPrechart() {
        return new Prechart(prototypeOf("#prechart"));
    }
}
