/*
 * Global display switches: grid display and snapping start off, and every label kind starts shown.
 */
package com.talvitec.gui;

/** The editor's display options, shared by every diagram. */
public class MainOptions {
    public static boolean showGrid;
    public static boolean snapToGrid;
    public static boolean showGuardLabels = true;
    public static boolean showSelectionLabels = true;
    public static boolean showUpdateLabels = true;
    public static boolean showSyncLabels = true;
    public static boolean showInvariantLabels = true;
    public static boolean showExponentialRateLabels = true;
    public static boolean showProbabilityLabels = true;
    public static boolean showCommentsLabels = true;
}
