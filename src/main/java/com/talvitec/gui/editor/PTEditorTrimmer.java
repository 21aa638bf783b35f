/*
 * Assembles the editor tab. The tool bar sits on top and the declarations text area sits below a
 * split that holds the drawing canvas beside the template list. Picking an entry in the list
 * passes the template to selectedElement, an Observable watched by an ElementObserver. A
 * DocumentObserver is registered on the DocumentModel, and documentChanged refills the list and
 * the declarations. openTemplate switches between the template editor and the chart editor,
 * swapping the canvas and the matching tool buttons, and records the open one in editor, which the
 * tool and option actions then act on. Edits to the declarations text are written into the current
 * document unless document is null.
 */
package com.talvitec.gui.editor;

import app.diagram.BaseEditor;
import app.diagram.BranchingPointToolAction;
import app.diagram.ConditionToolAction;
import app.diagram.DocumentObserver;
import app.diagram.ElementObserver;
import app.diagram.GridToggleAction;
import app.diagram.HighlightPainter;
import app.diagram.InstanceToolAction;
import app.diagram.LocationToolAction;
import app.diagram.LscChartEditor;
import app.diagram.MessageToolAction;
import app.diagram.NailToolAction;
import app.diagram.PrechartToolAction;
import app.diagram.SelectFirstTemplateTask;
import app.diagram.SelectSelectToolAction;
import app.diagram.SelectTemplateTask;
import app.diagram.SnapToggleAction;
import app.diagram.TemplateEditor;
import app.diagram.ToolOptionAction;
import app.diagram.TransferFormats;
import app.diagram.UpdateToolAction;
import com.talvitec.gui.DocumentModel;
import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.tokenmarker.CTokenMarker;

/**
 * The editor tab: tool bar and options, the drawing area beside the template list, and the
 * model's declarations below.
 */
public class PTEditorTrimmer extends JPanel {
    /** Holds the template picked; its observer opens it. */
    public static final class SelectedElement extends Observable {
        /**
         * Observable sends nothing unless setChanged is called first, so every select, even of the
         * same template, reaches the observers.
         */
        public void select(AbstractTemplate template) {
            setChanged();
            notifyObservers(template);
        }
    }

    /**
     * Public so that observers and actions built with this editor can reach it.
     */
    public final SelectedElement selectedElement = new SelectedElement();
    public final JSplitPane mainSplit;
    public final TemplateEditor templates = new TemplateEditor();
    /**
     * Shows LscTemplate charts; it replaces the template canvas inside the left scroll pane when a
     * chart is opened.
     */
    final LscChartEditor charts = new LscChartEditor();
    /** The tool buttons of templates and of scenario charts; only the open kind's are shown. */
    private final ArrayList<JButton> templateTools = new ArrayList<>(), chartTools = new ArrayList<>();
    /** The editor of the open diagram, which the tool actions drive. */
    private BaseEditor editor = templates;
    /**
     * Holds templates and charts in document order; its selection feeds selectedElement.
     */
    final JList<AbstractTemplate> list = new JList<>();
    final JEditTextArea declarations = new JEditTextArea();
    /**
     * Attached to the declarations painter in the constructor; showErrors replaces its ranges.
     */
    private final HighlightPainter errors = new HighlightPainter();
    /**
     * Null until documentChanged first runs, and briefly null while the declarations text is being
     * replaced.
     */
    private Document document;

    public PTEditorTrimmer(DocumentModel documents) {
        super(new BorderLayout());
        // Shows each template's name property rather than its toString. The cast relies on the
        // list holding only AbstractTemplate values, which are Elements.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
                return super.getListCellRendererComponent(list, ((Element) value).getPropertyValue("name"), index, selected, focus);
            }
        });
        // Skips events during a drag, and the null selection that follows a list refill or clear,
        // so only a settled pick is passed on.
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null)
                selectedElement.select(list.getSelectedValue());
        });
        // Lets a template be dragged or copied out of the list.
        list.setTransferHandler(new TemplateCopier());
        // The left scroll pane's viewport is what openTemplate swaps when the editor kind changes.
        mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(templates.view), new JScrollPane(list));
        // A weight of 1.0 gives all extra width to the canvas, so the list keeps its width when
        // the window grows.
        mainSplit.setResizeWeight(1.0);
        mainSplit.setOneTouchExpandable(true);
        declarations.setTokenMarker(new CTokenMarker());
        declarations.getPainter().addCustomHighlight(errors);
        declarations.getDocument().addDocumentListener(new DeclarationWriter());
        // Puts the canvas and list above the declarations. The extra height goes 80% to the top,
        // and the divider starts 450 pixels down.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainSplit, declarations);
        split.setResizeWeight(0.8);
        split.setDividerLocation(450);
        add(toolBar(), BorderLayout.NORTH);
        add(split, BorderLayout.CENTER);
        // Observers are registered last, after every component they could touch exists.
        selectedElement.addObserver(new ElementObserver(this));
        documents.addObserver(new DocumentObserver(this));
    }

    private JToolBar toolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        // Select is in neither list, so it stays visible for both editor kinds.
        tool(bar, new SelectSelectToolAction(this), "Select", "Select and move; choose it again to let the pointer pick the tool");
        templateTools.add(tool(bar, new LocationToolAction(this), "Location", "Add locations"));
        templateTools.add(tool(bar, new NailToolAction(this), "Nail", "Add nails to edges"));
        templateTools.add(tool(bar, new BranchingPointToolAction(this), "Branch point", "Add branch points"));
        chartTools.add(tool(bar, new InstanceToolAction(this), "Instance", "Add instance lines"));
        chartTools.add(tool(bar, new MessageToolAction(this), "Message", "Draw messages from one instance line to another"));
        chartTools.add(tool(bar, new ConditionToolAction(this), "Condition", "Add conditions on instance lines"));
        chartTools.add(tool(bar, new UpdateToolAction(this), "Update", "Add updates on instance lines"));
        chartTools.add(tool(bar, new PrechartToolAction(this), "Prechart", "Add a prechart"));
        // Hidden at first because editor starts as the template editor; openTemplate toggles both
        // lists.
        chartTools.forEach(b -> b.setVisible(false));
        JMenu options = new JMenu("Options");
        // Each item's initial tick comes from MainOptions as it stands when the tool bar is built.
        option(options, new GridToggleAction(this), "Show grid", MainOptions.showGrid);
        option(options, new SnapToggleAction(this), "Snap to grid", MainOptions.snapToGrid);
        options.addSeparator();
        // All label items use the same action class. The action command, for example "guard",
        // tells the action which label kind the item is for.
        label(options, "select", "Selections", MainOptions.showSelectionLabels);
        label(options, "guard", "Guards", MainOptions.showGuardLabels);
        label(options, "sync", "Synchronisations", MainOptions.showSyncLabels);
        label(options, "assign", "Updates", MainOptions.showUpdateLabels);
        label(options, "probability", "Probabilities", MainOptions.showProbabilityLabels);
        label(options, "invariant", "Invariants", MainOptions.showInvariantLabels);
        label(options, "exponentialrate", "Exponential rates", MainOptions.showExponentialRateLabels);
        label(options, "comments", "Comments", MainOptions.showCommentsLabels);
        JMenuBar menus = new JMenuBar();
        menus.add(options);
        bar.addSeparator();
        bar.add(menus);
        return bar;
    }

    /**
     * bar.add(Action) returns the JButton it creates, which the caller stores in the tool lists.
     */
    private static JButton tool(JToolBar bar, AbstractAction action, String name, String tip) {
        action.putValue(Action.NAME, name);
        action.putValue(Action.SHORT_DESCRIPTION, tip);
        return bar.add(action);
    }

    /**
     * The text is set after construction, so the given name overrides any name the action
     * provides.
     */
    private static JCheckBoxMenuItem option(JMenu menu, AbstractAction action, String name, boolean on) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
        item.setText(name);
        item.setSelected(on);
        menu.add(item);
        return item;
    }

    private void label(JMenu menu, String kind, String name, boolean on) {
        option(menu, new ToolOptionAction(this), name, on).setActionCommand(kind);
    }

    /**
     * Returns a new LinkedList, so the caller can change it without touching the document.
     */
    public static LinkedList<AbstractTemplate> templateList(PTEditorTrimmer trimmer) {
        return new LinkedList<>(trimmer.document.getTemplates());
    }

    /** Lists the document's templates and opens the first. */
    public static void documentChanged(PTEditorTrimmer trimmer, Document document) {
        // Without this, the declarations listener would write the incoming text into the
        // previously open document.
        trimmer.document = null; // the text is not written back while it is replaced
        trimmer.declarations.setText(Objects.toString(document.getPropertyValue("declaration"), ""));
        trimmer.document = document;
        // Lists both templates and charts, in document order.
        trimmer.list.setListData(document.getTemplates().toArray(new AbstractTemplate[0]));
        // For a document with no templates, nothing is opened and the list is left empty.
        if (!document.getTemplates().isEmpty())
            new SelectFirstTemplateTask(trimmer).run();
    }

    public static void elementChanged(PTEditorTrimmer trimmer, Element element) {
        new SelectTemplateTask(trimmer, element).run();
    }

    /**
     * Opens a template: LscTemplate values go to the chart editor, and all others go to the
     * template editor.
     */
    public void openTemplate(AbstractTemplate template) {
        BaseEditor open = template instanceof LscTemplate ? charts : templates;
        if (open != editor) { // the chart canvas takes the template canvas's place, or back
            editor = open;
            ((JScrollPane) mainSplit.getLeftComponent()).setViewportView(editor.view);
            templateTools.forEach(b -> b.setVisible(editor == templates));
            chartTools.forEach(b -> b.setVisible(editor == charts));
        }
        // Skips reloading when the template is already open in the chosen editor.
        if (template != editor.currentTemplate)
            editor.setTemplate(template);
        // Scrolls the list to the template. If this changes the selection, the list listener
        // passes the template to selectedElement again.
        list.setSelectedValue(template, true);
    }

    /**
     * Only the template editor receives label visibility; the chart editor is not told.
     */
    public void showLabels(String kind, boolean visible) {
        templates.setLabelVisible(kind, visible);
    }

    /**
     * For example, with sticky true, choosing the id that the open editor has already pinned
     * passes false, while any other id passes true. With sticky false, false is always passed.
     */
    public void activateTool(String id, boolean sticky) {
        // choosing the pinned tool again unpins it: hovering then picks the tool
        editor.setTool(id, sticky && !(editor.sticky && id.equals(editor.getToolId())));
    }

    /**
     * The flag is static and shared, but only the open editor is refreshed.
     */
    public void setGridVisible(boolean visible) {
        MainOptions.showGrid = visible;
        editor.refresh();
    }

    /**
     * Only records the flag; nothing is redrawn.
     */
    public void setSnapToGrid(boolean snap) {
        MainOptions.snapToGrid = snap;
    }

    /** Underlines the ranges (RangeExceptions) in the declarations; null clears. */
    public void showErrors(ArrayList rangeExceptions) {
        // The list is handed to the painter without a type parameter.
        errors.setHighlights(rangeExceptions);
    }

    /** Copies the template picked in the list. */
    private final class TemplateCopier extends TransferHandler {
        @Override
        public int getSourceActions(JComponent c) {
            // COPY only, so dragging out of the list never removes the template.
            return COPY;
        }

        @Override
        protected Transferable createTransferable(JComponent c) {
            // Only Template values produce a transfer; a chart or no selection returns null, and
            // no transfer starts.
            Object picked = list.getSelectedValue();
            return picked instanceof Template ? TransferFormats.template.transferable(picked) : null;
        }
    }

    /** Writes the edited declarations to the document. */
    private final class DeclarationWriter implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            // Insertions, removals and attribute changes all go to changedUpdate.
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Writes the whole text on every edit; it is skipped while document is null.
            if (document != null)
                document.setProperty("declaration", declarations.getText());
        }
    }
}
