/*
 * Keeps per-process node counts on diagram controllers in step with a sequence of symbolic
 * transitions. pushTransition adds one to each taken edge and its target at the current depth,
 * then goes one level deeper; popTransition steps back and subtracts the same counts, so pushes
 * and pops must nest. highlightTransition and unhighlightTransition change counts without a depth
 * and undo each other. Nothing is counted unless enabled is true, and reset clears all counts and
 * the depth.
 */
package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicTransition;

public final class TransitionHighlighter implements TransitionListener {

    /**
     * Indexed by process index, and a null slot is skipped when a transition names its edges.
     */
    public DiagramControl[] processStates = new DiagramControl[0];
    public boolean enabled = false;
    /**
     * Number of pushed transitions that have not yet been popped.
     */
    public int depth = 0;

    public final void setProcessStates(DiagramControl[] states) {
        processStates = states;
    }

    public final void setProcessState(int i, DiagramControl state) {
        processStates[i] = state;
    }

    @Override
    public final void reset() {
        // Every slot is called, so all controllers must be set before reset.
        for (DiagramControl controller : processStates)
            controller.resetCounts();
        depth = 0;
    }

    @Override
    public final void pushTransition(SymbolicTransition t) {
        // A disabled highlighter leaves counts and depth unchanged.
        if (!enabled) return;

        if (t == null) return;
        SystemEdgeSelect[] edges = t.getEdges();
        // With edges, each edge and its target location count for the owning process; without
        // them, every location of the target state counts, with process i taking the i-th
        // location.
        if (edges != null) {
            for (SystemEdgeSelect e : edges) {
                int i = e.getProcess().getIndex();
                if (processStates[i] == null) continue;
                Edge f = e.getEdge();
                processStates[i].updateNodeCount(f, +1, depth);
                processStates[i].updateNodeCount(f.getTarget(), +1, depth);
            }
        } else {
            SystemLocation[] locs = t.getTarget().getLocations();
            for (int i = 0; i < locs.length; i++) {
                processStates[i].updateNodeCount(locs[i].getLocation(), +1, depth);
            }
        }
        // Example: a push at depth 0 counts at 0 and leaves depth at 1.
        depth++;
    }

    @Override
    public final void popTransition(SymbolicTransition t) {
        if (!enabled) return;

        if (t == null) return;
        // Back to the depth that pushTransition counted the transition at.
        depth--;
        SystemEdgeSelect[] edges = t.getEdges();
        if (edges != null) {
            for (SystemEdge e : edges) {
                int i = e.getProcess().getIndex();
                if (processStates[i] == null) continue;
                Edge f = e.getEdge();
                // Matches the +1 that pushTransition made at this depth.
                processStates[i].updateNodeCount(f, -1, depth);
                processStates[i].updateNodeCount(f.getTarget(), -1, depth);
            }
        } else {
            SystemLocation[] locs = t.getTarget().getLocations();
            for (int i = 0; i < locs.length; i++) {
                processStates[i].updateNodeCount(locs[i].getLocation(), -1, depth);
            }
        }
    }

    public final void highlightTransition(SymbolicTransition t) {
        if (!enabled) return;

        if (t == null) return;
        SystemEdgeSelect[] edges = t.getEdges();
        if (edges != null) {
            for (SystemEdgeSelect e : edges) {
                int i = e.getProcess().getIndex();
                if (processStates[i] == null) continue;
                Edge f = e.getEdge();
                // Unlike pushTransition, adjustNodeCount takes no depth, so highlighting stays
                // separate from the push and pop stack.
                processStates[i].adjustNodeCount(f, +1);
                processStates[i].adjustNodeCount(f.getTarget(), +1);
            }
        } else {
            SystemLocation[] locs = t.getTarget().getLocations();
            for (int i = 0; i < locs.length; i++)
                processStates[i].adjustNodeCount(locs[i].getLocation(), +1);
        }
    }

    public final void unhighlightTransition(SymbolicTransition t) {
        if (!enabled) return;

        if (t == null) return;
        SystemEdgeSelect[] edges = t.getEdges();
        if (edges != null) {
            for (SystemEdgeSelect e : edges) {
                int i = e.getProcess().getIndex();
                if (processStates[i] == null) continue;
                Edge f = e.getEdge();
                // Undoes the +1 that highlightTransition made for the same transition.
                processStates[i].adjustNodeCount(f, -1);
                processStates[i].adjustNodeCount(f.getTarget(), -1);
            }
        } else {
            SystemLocation[] locs = t.getTarget().getLocations();
            for (int i = 0; i < locs.length; i++)
                processStates[i].adjustNodeCount(locs[i].getLocation(), -1);
        }
    }
}
