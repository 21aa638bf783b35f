/*
 * Builds the main tab set of editor, symbolic simulator and concrete simulator, and ties them to
 * one document model and one system holder. Switching tabs drives the system's life: leaving a
 * simulator tab warns that panel first, and leaving the editor checks the document and builds the
 * system from it. A failed build returns the user to the editor and shows the errors. Simulators
 * receive the built system through the holder and their onSystemChanged call, and a single daemon
 * thread runs their background tasks.
 */
package com.talvitec.gui;

import app.diagram.BaseEditor;
import app.diagram.RangeException;
import app.diagram.SimulatorPanel;
import app.diagram.SystemHolder;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Problem;
import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.concrete.ConcreteSimulator;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.Document;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

/**
 * The simulators' host: the tabs of the editor and the two simulators, the system built from the
 * document when a simulator tab is opened, the task executor and the simulator menu items.
 */
public class SystemInspector {
    public final JCheckBoxMenuItem markVisited = new JCheckBoxMenuItem();
    private final JMenuItem simulatorMenuItem = new JMenuItem("Simulator");
    /**
     * One daemon worker runs tasks in submission order and does not keep the program alive at
     * exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "system-tasks");
        t.setDaemon(true);
        return t;
    });
    final DocumentModel documents = new DocumentModel();
    final SystemHolder system = new SystemHolder();
    final JTabbedPane tabs = new JTabbedPane();
    final PTEditorTrimmer editor = new PTEditorTrimmer(documents);
    private int lastTab;

    public SystemInspector() {
        SymbolicSimulator symbolic = new SymbolicSimulator(this, system);
        tabs.addTab("Editor", editor);
        tabs.addTab("Simulator", symbolic);
        tabs.addTab("Concrete Simulator", new ConcreteSimulator(this, system));
        markVisited.setAction(symbolic.markVisitedAction);
        markVisited.setText("Mark visited");
        tabs.addChangeListener(e -> {
            int tab = tabs.getSelectedIndex();
            // Reselecting the same tab returns early here, and so does the change caused by the
            // reset to tab 0 below.
            if (tab == lastTab)
                return;
            // Tab 0 is the editor; every other index holds a simulator panel.
            if (lastTab > 0)
                ((SimulatorPanel) tabs.getComponentAt(lastTab)).onBeforeSystemChange();
            // Only a move away from the editor rebuilds; moving between simulators keeps the
            // current system.
            String error = lastTab == 0 ? buildSystem() : null;
            if (error != null) {
                tabs.setSelectedIndex(0);
                Main.infoError.showError(error);
                return;
            }
            // lastTab is updated only after a successful build, so after a failure the editor
            // still counts as the last tab.
            lastTab = tab;
            if (tab > 0)
                ((SimulatorPanel) tabs.getComponentAt(tab)).onSystemChanged();
        });
        simulatorMenuItem.addActionListener(e -> tabs.setSelectedIndex(1));
    }

    /**
     * Checks the document and hands the system to the simulators; errors are underlined in the
     * declarations and returned with the paths of their elements.
     */
    String buildSystem() {
        Document doc = documents.get();
        ArrayList<Problem> problems = Engine.check(doc);
        ArrayList<RangeException> declarationErrors = new ArrayList<>();
        StringBuilder message = new StringBuilder();
        for (Problem p : problems) {
            // Problems in the document's global declaration are collected for underlining, while
            // every problem goes into the message.
            if (p.element == doc.getLocalProperty("declaration"))
                declarationErrors.add(p.range);
            message.append(BaseEditor.pathOf(p.element)).append(": ").append(p.range.getText()).append('\n');
        }
        editor.showErrors(declarationErrors);
        if (!problems.isEmpty())
            return message.toString();
        try {
            // Setting the holder notifies its observers before the new tab's onSystemChanged runs.
            system.set(Engine.build(doc));
            return null;
        } catch (ProtocolException ex) {
            return ex.getMessage();
        }
    }

    public ExecutorService getTaskExecutor() {
        return executor;
    }

    public JMenuItem getSimulatorMenuItem() {
        return simulatorMenuItem;
    }
}
