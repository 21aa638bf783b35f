package com.talvitec.gui;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel framed with a caption. */
public class ModePanel extends JPanel {
    public void setCaption(String caption) {
        // Each call replaces any existing border.
        setBorder(BorderFactory.createTitledBorder(caption));
    }
}
