package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;

/** The network of processes built from a document, with its integer variables and clocks. */
public class TalvitecSystem {
    protected final Document document;
    protected final ArrayList<Process> processes = new ArrayList<>();
    protected final ArrayList<String> variables = new ArrayList<>();
    protected final ArrayList<String> clocks = new ArrayList<>();

    protected TalvitecSystem(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public int getNoOfProcesses() {
        return processes.size();
    }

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
