/*
 * Exercises a PTEditorTrimmer bound to a DocumentModel that holds example.xml. The tests cover the
 * template list opening the chosen template, copying one template and pasting its elements into
 * another, hiding guard labels through a tool option, the urgent and committed toggles of the
 * location form, and declarations typed into the editor reaching the document.
 */
package com.talvitec.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.DrawingCanvas;
import app.diagram.ElementKind;
import app.diagram.ToolOptionAction;
import com.talvitec.gui.DocumentModel;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentReader;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;

import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PTEditorTrimmerTest {
    Document doc;
    PTEditorTrimmer trimmer;

    @BeforeEach
    void load() throws Exception {
        doc = DocumentReader.read(new FileInputStream("example.xml"));
        DocumentModel documents = new DocumentModel();
        // The document is set only after the trimmer exists, so the first template opening, as
        // checked below, has to come from setting the model.
        trimmer = new PTEditorTrimmer(documents);
        documents.set(doc);
    }

    @Test
    void firstTemplateOpensAndPickingAnotherOpensIt() {
        assertSame(doc.getTemplates().get(0), trimmer.templates.currentTemplate);
        trimmer.list.setSelectedIndex(1);
        assertSame(doc.getTemplates().get(1), trimmer.templates.currentTemplate);
    }

    @Test
    void copiedTemplateIsPastedIntoTheOpenOneAndSelected() {
        trimmer.list.setSelectedIndex(1);
        Clipboard clipboard = new Clipboard("test");
        // The second template, selected just above, is copied through the list's own transfer
        // handler into a private AWT clipboard, so the system clipboard is left untouched.
        trimmer.list.getTransferHandler().exportToClipboard(trimmer.list, clipboard, TransferHandler.COPY);
        trimmer.list.setSelectedIndex(0);
        int before = doc.getTemplates().get(0).getChildren().size();
        // Importing into the template editor pastes into the open first template. The second
        // template's four children are expected to be appended in order and selected. The pasted
        // edge (the third) is expected to have the pasted first node as its source, not the
        // original. The copied template keeps its four children.
        assertTrue(trimmer.templates.importData(new TransferHandler.TransferSupport(trimmer.templates.view, clipboard.getContents(null))));
        assertEquals(before + 4, doc.getTemplates().get(0).getChildren().size());
        List<Node> pasted = doc.getTemplates().get(0).getChildren().subList(before, before + 4);
        assertTrue(trimmer.templates.selection.elements().containsAll(pasted));
        assertSame(pasted.get(0), ((Edge) pasted.get(2)).getSource());
        assertEquals(4, doc.getTemplates().get(1).getChildren().size());
    }

    @Test
    void hiddenGuardsAreNoLongerHit() {
        JCheckBoxMenuItem box = new JCheckBoxMenuItem();
        DrawingCanvas view = trimmer.templates.view;
        // 180,88 is expected to lie on a guard label of the open template.
        assertEquals(ElementKind.GUARD, view.getFigureKind(view.findFigureAt(180, 88)));
        // Fired by an unchecked box with command "guard", the action hides guards, so the same
        // point hits nothing (-1). Checking the box and firing again makes the guard hittable
        // again.
        new ToolOptionAction(trimmer).actionPerformed(new ActionEvent(box, 0, "guard"));
        assertEquals(-1, view.findFigureAt(180, 88));
        box.setState(true);
        new ToolOptionAction(trimmer).actionPerformed(new ActionEvent(box, 0, "guard"));
        assertEquals(ElementKind.GUARD, view.getFigureKind(view.findFigureAt(180, 88)));
    }

    @Test
    void urgentAndCommittedExcludeEachOther() {
        Location idle = (Location) doc.getTemplates().get(0).getChildren().get(0);
        LocationEditor form = new LocationEditor(idle);
        // Turning on the second toggle after the first is expected to clear the first, so at most
        // one is on. After apply, the values show the second toggle as committed and the first as
        // urgent, and init is left as it was.
        LocationEditor.getFirstToggle(form).setSelected(true);
        LocationEditor.getSecondToggle(form).setSelected(true);
        assertFalse(LocationEditor.getFirstToggle(form).isSelected());
        form.apply();
        assertEquals(Boolean.TRUE, idle.getPropertyValue("committed"));
        assertEquals(Boolean.FALSE, idle.getPropertyValue("urgent"));
        assertEquals(Boolean.TRUE, idle.getPropertyValue("init"));
    }

    @Test
    void declarationsAreWrittenBack() {
        assertEquals(doc.getPropertyValue("declaration"), trimmer.declarations.getText());
        // Only the text is changed, with no apply step, yet the document's declaration is expected
        // to follow it.
        trimmer.declarations.setText("int z;");
        assertEquals("int z;", doc.getPropertyValue("declaration"));
    }
}
