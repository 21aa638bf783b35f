package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/** An edge of a process as taken by a transition. */
public class SystemEdgeSelect extends SystemEdge {
    /**
     * Adds nothing to SystemEdge; the type marks edges that a transition takes.
     */
    public SystemEdgeSelect(Process process, Edge edge) {
        super(process, edge);
    }
}
