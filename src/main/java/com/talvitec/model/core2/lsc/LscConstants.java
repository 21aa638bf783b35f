/*
 * Fixed RGB drawing colours, one for each kind of chart element; a class that implements the
 * interface can use them unqualified.
 */
package com.talvitec.model.core2.lsc;

import java.awt.Color;

/** Colours of the scenario charts. */
public interface LscConstants {
    Color INSTANCE_COL = Color.BLACK;
    Color MESSAGE_COL = new Color(0, 0, 160);
    Color CONDITION_COL = new Color(0, 130, 0);
    Color UPDATE_COL = new Color(0, 0, 200);
    Color PRECHART_COL = new Color(120, 120, 120);
}
