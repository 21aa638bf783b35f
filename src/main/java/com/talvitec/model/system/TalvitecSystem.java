/*
 * Keeps processes, integer variable names and clock names in three lists and exposes them by count
 * and index. Nothing in this class adds to them; the protected lists are filled by subclasses or
 * by same-package code.
 */
package com.talvitec.model.system;

import java.util.ArrayList;

/** The network of processes built from a document, with its integer variables and clocks. */
public class TalvitecSystem {
    protected final ArrayList<Process> processes = new ArrayList<>();
    protected final ArrayList<String> variables = new ArrayList<>();
    protected final ArrayList<String> clocks = new ArrayList<>();

    public int getNoOfProcesses() {
        return processes.size();
    }

    /**
     * i must lie in 0..getNoOfProcesses()-1, or the ArrayList throws IndexOutOfBoundsException;
     * the same holds for the two name getters.
     */
    public Process getProcess(int i) {
        return processes.get(i);
    }

    public int getNoOfVariables() {
        return variables.size();
    }

    public String getVariableName(int i) {
        return variables.get(i);
    }

    public int getNoOfClocks() {
        return clocks.size();
    }

    public String getClockName(int i) {
        return clocks.get(i);
    }
}
