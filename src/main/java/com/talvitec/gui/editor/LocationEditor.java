/*
 * Builds a form for one location: two text fields for name and invariant, and three check boxes
 * for init, urgent and committed, each filled from the location's current property values. edit
 * shows the form in an OK/Cancel dialog and calls apply only when OK is pressed, so cancelling
 * leaves the location unchanged. The urgent and committed boxes each get a listener built with the
 * whole editor, and the static getFirstToggle and getSecondToggle return those two boxes.
 */
package com.talvitec.gui.editor;

import app.diagram.ExclusiveFirstItemListener;
import app.diagram.ExclusiveSecondItemListener;
import com.talvitec.model.core2.Location;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The form of a location: name, invariant, initial, urgent and committed (urgent and committed
 * exclude each other). OK writes the values to the location.
 */
public class LocationEditor extends JPanel {
    private final Location location;
    private final JTextField name, invariant;
    private final JCheckBox initial, urgent, committed;

    public LocationEditor(Location location) {
        // Zero rows means any number of rows in two columns. Labels and text fields alternate, so
        // each label sits to the left of its field. The check boxes fill one cell each, so initial
        // and urgent share a row and committed starts the next.
        super(new GridLayout(0, 2, 5, 5));
        // Must be assigned before the field and toggle calls below, because they read their
        // starting values from it.
        this.location = location;
        name = field("Name", "name");
        invariant = field("Invariant", "invariant");
        initial = toggle("Initial", "init");
        urgent = toggle("Urgent", "urgent");
        committed = toggle("Committed", "committed");
        // Both listeners receive the editor itself rather than a single box.
        urgent.addItemListener(new ExclusiveFirstItemListener(this));
        committed.addItemListener(new ExclusiveSecondItemListener(this));
    }

    private JTextField field(String label, String property) {
        // A missing or null property shows as empty text. The 20 sets the field's preferred width
        // in columns.
        JTextField field = new JTextField(Objects.toString(location.getPropertyValue(property), ""), 20);
        add(new JLabel(label));
        add(field);
        return field;
    }

    private JCheckBox toggle(String label, String property) {
        // Only a Boolean true ticks the box; null or any other value leaves it clear.
        JCheckBox box = new JCheckBox(label, Boolean.TRUE.equals(location.getPropertyValue(property)));
        add(box);
        return box;
    }

    public static AbstractButton getFirstToggle(LocationEditor editor) {
        return editor.urgent;
    }

    public static AbstractButton getSecondToggle(LocationEditor editor) {
        return editor.committed;
    }

    /** Writes the form to the location. */
    public void apply() {
        // Surrounding spaces are trimmed before writing. The check box states are written as
        // Boolean objects.
        location.setProperty("name", name.getText().trim());
        location.setProperty("invariant", invariant.getText().trim());
        location.setProperty("urgent", urgent.isSelected());
        location.setProperty("committed", committed.isSelected());
        location.setProperty("init", initial.isSelected());
    }

    /** Shows the form in a dialog over parent. */
    public static void edit(Component parent, Location location) {
        LocationEditor form = new LocationEditor(location);
        // Cancel and closing the dialog both return something other than OK_OPTION, so nothing is
        // written in those cases.
        if (JOptionPane.showConfirmDialog(parent, form, "Location", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
            form.apply();
    }
}
