/*
 * Fixed RGB colours, each component from 0 to 255, used for drawing template diagrams. All are
 * constants of the interface, so implementing classes can use them unqualified.
 */
package com.talvitec.model.core2;

import java.awt.Color;

/** Colours of the template diagrams. */
public interface Constants {
    Color SELECTED_COL = new Color(0, 120, 255);
    Color STATE_INIT_OUTLINE_COL = new Color(40, 40, 40);
    Color EMPH_COL = new Color(220, 30, 30);
    Color PROCESS_FILL_COL = new Color(255, 255, 235);
    Color LOCATION_COL = new Color(160, 160, 255);
    /**
     * Edges and branch points are plain black.
     */
    Color EDGE_COL = Color.BLACK;
    Color VISITED_COL = new Color(60, 170, 60);
    Color BRANCH_POINT_COL = Color.BLACK;
    Color NAME_COL = new Color(120, 0, 120);
    /**
     * Same RGB as NAME_COL.
     */
    Color INVARIANT_COL = new Color(120, 0, 120);
    Color GUARD_COL = new Color(0, 130, 0);
    Color SELECT_COL = new Color(200, 200, 0);
    Color SYNC_COL = new Color(0, 160, 200);
    Color ASSIGNMENT_COL = new Color(0, 0, 200);
    Color COMMENTS_COL = new Color(90, 90, 90);
    Color GRID_COL = new Color(225, 225, 225);
}
