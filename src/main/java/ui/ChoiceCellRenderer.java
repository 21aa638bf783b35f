/*
 * Reuses the trace renderer's text and colours, trims the surrounding whitespace, then greys the
 * entry when its transition has no target state.
 */
package ui;

import app.diagram.TraceCellRenderer;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

/** Shows a choice by its edges; a choice the clocks never allow is grey. */
public class ChoiceCellRenderer extends TraceCellRenderer {
    public ChoiceCellRenderer(SymbolicSimulator sim) {
        super(sim);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        // Must run first, because it sets the text and foreground that the next lines adjust.
        super.getListCellRendererComponent(list, value, index, selected, focus);
        setText(getText().trim());
        // The cast requires every list value to be a SymbolicTransition.
        if (((SymbolicTransition) value).getTarget() == null)
            setForeground(Color.GRAY);
        return this;
    }
}
