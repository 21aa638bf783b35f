/*
 * Runs a SystemInspector on example.xml with Main's error dialog replaced by one that records each
 * message in shown. Tests can then read the reported errors as strings and no window opens.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Start and declaration checks: the window's parts on the example model, the system built when a simulator opens, errors by path. */
class SystemInspectorTest {
    final List<String> shown = new ArrayList<>();

    /**
     * Main.infoError is static, so this replacement stays in place for any test that runs later in
     * the same JVM.
     */
    SystemInspector start() throws Exception {
        Main.infoError = new Main.Dialogs() {
            @Override
            public void showError(String message) {
                shown.add(message);
            }
        };
        SystemInspector inspector = new SystemInspector();
        inspector.documents.set(Main.load(new String[] { "example.xml" }));
        return inspector;
    }

    @Test
    void opensTheModelAndBuildsTheSystemForTheSimulators() throws Exception {
        SystemInspector inspector = start();
        assertEquals(3, inspector.tabs.getTabCount());
        assertEquals("Sender", inspector.editor.templates.currentTemplate.getPropertyValue("name"));
        inspector.tabs.setSelectedIndex(1);
        assertEquals(1, inspector.tabs.getSelectedIndex());
        // Selecting the second tab is expected to build a system of two processes for the
        // simulators without reporting anything.
        assertEquals(2, ((TalvitecSystem) inspector.system.get()).getNoOfProcesses());
        assertTrue(shown.isEmpty());
    }

    @Test
    void errorsStayInTheEditorWithTheirPaths() throws Exception {
        SystemInspector inspector = start();
        Document doc = inspector.documents.get();
        doc.setProperty("declaration", "int count = ;");
        // The fourth child of the second template is the edge whose path appears below as
        // Receiver/busy->wait.
        Node back = doc.getTemplates().get(1).getChildren().get(3);
        back.setProperty("guard", "y >= 1 && z < 2");
        // With both texts broken, leaving for the tab at index 2 is expected to be refused (the
        // selection returns to 0) with no system set. Both errors are expected in a single
        // message, one line each, prefixed by their paths.
        inspector.tabs.setSelectedIndex(2);
        assertEquals(0, inspector.tabs.getSelectedIndex());
        assertNull(inspector.system.get());
        assertTrue(shown.get(0).startsWith("/declaration: "), shown.get(0));
        assertTrue(shown.get(0).contains("\nReceiver/busy->wait/guard: "), shown.get(0));
    }

    @Test
    void noArgumentGivesOneEmptyTemplate() throws Exception {
        // With no file argument, load is expected to give a document holding a single template.
        assertEquals(1, Main.load(new String[0]).getTemplates().size());
    }
}
