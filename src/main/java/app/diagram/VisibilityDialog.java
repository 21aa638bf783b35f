/*
 * Shows one checkbox per name, checked from the matching flag, in a scrolling single column inside
 * an OK/Cancel dialog.
 */
package app.diagram;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Asks which of the named items to show. */
public final class VisibilityDialog {
    /** Returns true, with `flags` updated, when the user confirms. */
    public static boolean choose(Frame owner, String title, String[] names, boolean[] flags) {
        JPanel box = new JPanel(new GridLayout(0, 1));
        JCheckBox[] checks = new JCheckBox[names.length];
        for (int i = 0; i < names.length; i++)
            box.add(checks[i] = new JCheckBox(names[i], flags[i]));
        // Any answer other than OK, closing the window included, leaves flags untouched.
        if (JOptionPane.showConfirmDialog(owner, new JScrollPane(box), title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return false;
        // The flags are written in place, so the caller's array holds the choice.
        for (int i = 0; i < names.length; i++)
            flags[i] = checks[i].isSelected();
        return true;
    }
}
