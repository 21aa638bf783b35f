package com.talvitec.gui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/** The simulators' host: the system built from the document, the task executor, the menu. */
public class SystemInspector {
    public final JCheckBoxMenuItem markVisited = new JCheckBoxMenuItem("Mark visited");
    private final JMenuItem simulatorMenuItem = new JMenuItem("Simulator");
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "system-tasks");
        t.setDaemon(true);
        return t;
    });

    public ExecutorService getTaskExecutor() {
        return executor;
    }

    public JMenuItem getSimulatorMenuItem() {
        return simulatorMenuItem;
    }
}
