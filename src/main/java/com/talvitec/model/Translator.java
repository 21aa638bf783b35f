package com.talvitec.model;

/**
 * Rewrites label text for display, e.g. replacing a process's parameter names by its arguments.
 */
public interface Translator {
    /**
     * Takes the label text as stored and returns the text to display.
     */
    String translate(String text);
}
