/*
 * Pairs a template edge with a process; both references are final and are set only by the
 * constructor.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

public class SystemEdge {
    private final Process process;
    private final Edge edge;

    public SystemEdge(Process process, Edge edge) {
        this.process = process;
        this.edge = edge;
    }

    public Process getProcess() {
        return process;
    }

    public Edge getEdge() {
        return edge;
    }
}
