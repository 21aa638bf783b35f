/*
 * Turns trace rows from either simulator into one line of list text. States print their location
 * names in parentheses, and concrete states also print their time. Transitions print indented,
 * each edge as process.source->target followed by its non-empty guard, synchronisation and
 * assignment labels, translated by the process. Rows of any other kind yield a single space.
 */
package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Component;
import java.util.StringJoiner;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a trace row of either simulator: a state by its locations, a transition by its edges. */
public class TraceCellRenderer extends DefaultListCellRenderer {
    public TraceCellRenderer(SimulatorPanel simulator) {
        setText(" ");
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        // The list value is swapped for its description, so the default renderer draws plain text
        // and keeps its selection colours.
        return super.getListCellRendererComponent(list, describe(value), index, selected, focus);
    }

    /**
     * Returns null for anything that is not a transition, which describe uses to tell row kinds
     * apart.
     */
    public static SystemEdgeSelect[] edgesOf(Object row) {
        if (row instanceof SymbolicTransition)
            return ((SymbolicTransition) row).getEdges();
        return row instanceof ConcreteTransitionRecord ? ((ConcreteTransitionRecord) row).getEdges() : null;
    }

    public static SystemLocation[] locationsOf(Object row) {
        if (row instanceof SymbolicState)
            return ((SymbolicState) row).getLocations();
        return row instanceof ConcreteState ? ((ConcreteState) row).getLocations() : null;
    }

    public static String nameOf(Element node) {
        Object name = node == null ? null : node.getPropertyValue("name");
        // A missing, null or empty name prints as an underscore so every position in the tuple
        // stays visible; e.g. an unnamed first location gives (_, idle).
        return name == null || name.toString().isEmpty() ? "_" : name.toString();
    }

    public static String describe(Object row) {
        StringBuilder b = new StringBuilder();
        SystemLocation[] locs = locationsOf(row);
        SystemEdgeSelect[] edges = edgesOf(row);
        // Locations are checked first, so a state row never prints as a transition.
        if (locs != null) {
            b.append('(');
            for (int i = 0; i < locs.length; i++)
                b.append(i > 0 ? ", " : "").append(nameOf(locs[i].getLocation()));
            b.append(')');
            if (row instanceof ConcreteState)
                b.append(" t=").append(((ConcreteState) row).getTime());
        } else if (edges != null) {
            b.append("    ");
            if (row instanceof ConcreteTransitionRecord)
                b.append("delay ").append(((ConcreteTransitionRecord) row).getDelay()).append(": ");
            for (int i = 0; i < edges.length; i++) {
                Edge e = edges[i].getEdge();
                b.append(i > 0 ? ", " : "").append(edges[i].getProcess().getName()).append('.')
                        .append(nameOf(e.getSource())).append("->").append(nameOf(e.getTarget()));
                // The joiner prints nothing when no label is present, otherwise e.g. " {x > 1; a =
                // 0}".
                StringJoiner labels = new StringJoiner("; ", " {", "}").setEmptyValue("");
                for (String p : new String[] {"guard", "synchronisation", "assignment"}) {
                    Object text = e.getPropertyValue(p);
                    if (text != null && !text.toString().trim().isEmpty())
                        labels.add(edges[i].getProcess().getTranslator().translate(text.toString()));
                }
                b.append(labels);
            }
        }
        // A space rather than empty text keeps the row from collapsing to zero height.
        return b.length() == 0 ? " " : b.toString();
    }
}
