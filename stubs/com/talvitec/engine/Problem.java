// Stands in for the verification server, which these machines lack: one error found by its check.
package com.talvitec.engine;

import app.diagram.RangeException;
import com.talvitec.model.core2.Element;

/** A syntax or name error: the property holding the faulty text and the range in that text. */
public final class Problem {
    public final Element element;
    public final RangeException range;

    Problem(Element element, RangeException range) {
        this.element = element;
        this.range = range;
    }
}
