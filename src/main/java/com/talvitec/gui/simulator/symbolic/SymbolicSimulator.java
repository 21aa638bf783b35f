/*
 * Swing panel that runs a symbolic simulation: the user walks a trace of symbolic states and
 * transitions, picks an enabled transition from a choice list to extend it, and sees process
 * locations, active edges, variable values and zone constraints for the selected point. Listener,
 * action and timer objects reach its private state through the static helpers, which mostly set
 * dirty flags and call queueUpdate. queueUpdate posts a single UpdateTask, and
 * processPendingUpdates then performs the pending steps in a fixed order. Choices for a newly
 * selected state are computed by the StateUpdater, and the updated flag holds back
 * choice-dependent work until setUpdated sets it again. rebuildSystem recreates one display panel
 * per process when the loaded system changes, and it reapplies the zooms and visibility captured
 * in onBeforeSystemChange.
 */
package com.talvitec.gui.simulator.symbolic;

import com.talvitec.engine.ProtocolException;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Location;
import com.talvitec.model.lscsystem.LscProcess;
import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import ui.ChoiceCellRenderer;
import ui.ChoiceListModel;
import ui.ChoiceMouseListener;
import ui.ChoiceSelectionListener;
import ui.CoverageAction;
import ui.CoverageTracker;
import app.diagram.DiagramControl;
import ui.ExportAction;
import ui.ExportSelectionAction;
import ui.FirstAction;
import app.diagram.SpacingLayout;
import ui.LastAction;
import ui.LoadTraceAction;
import ui.MarkVisitedAction;
import app.diagram.MscView;
import ui.NextAction;
import ui.PrevAction;
import app.diagram.ProcessDisplayPanel;
import ui.RandomAction;
import ui.RandomTimerListener;
import ui.ReplayAction;
import ui.ReplayTimerListener;
import ui.SaveTraceAction;
import ui.ScenarioDisplayPanel;
import ui.SelectNextAction;
import ui.SelectPrevAction;
import app.diagram.SimulatorPanel;
import ui.SliderListener;
import ui.StateUpdater;
import ui.StepAction;
import app.diagram.SystemHolder;
import ui.SystemObserver;
import ui.SystemTask;
import ui.ToggleAction;
import app.diagram.TraceCellRenderer;
import ui.TraceFileDialog;
import ui.TraceListModel;
import ui.TraceSelectionListener;
import app.diagram.TransitionHighlighter;
import ui.UpdateTask;
import app.diagram.VisibilityDialog;
import ui.ViewFullDBMAction;
import app.diagram.ComponentLoader;
import ui.ViewProcessesAction;
import ui.ViewVariablesAction;

public class SymbolicSimulator extends SimulatorPanel {
    /**
     * Enabled transitions out of currentState; its selection decides which transition's source and
     * edges are displayed and what the step action applies.
     */
    private JList choiceList;
    private JTextField fileName;
    private JToggleButton replayButton;
    private JToggleButton randomButton;
    private ScenarioDisplayPanel scenarioDisplayPanel;
    private JPanel scenario;
    private JSplitPane mainSplit;
    private JSplitPane bottomSplit;
    private Timer caller;
    private TraceFileDialog traceFile;
    private TraceListModel traceModel;
    private ListSelectionModel selection;
    /**
     * State of the trace row at the lead selection, where a transition row maps to the state row
     * before it; choices are computed for this state.
     */
    private SymbolicState currentState;
    /**
     * State whose locations and variables are on screen: the selected choice's source, otherwise
     * currentState. It is compared by reference, so the variable view is rebuilt only when the
     * object changes.
     */
    private SymbolicState visibleState;
    private SystemHolder lscProcess;
    private StateUpdater updater;
    /**
     * Dirty flags consumed in order by processPendingUpdates; each is cleared once its step runs,
     * and the selection step sets the view and button flags in turn.
     */
    private boolean doUpdateChoices, doSelectChoice, doUpdateView, doUpdateButtons;
    /**
     * Set through setRandomStep and setReplayStep; each pending automatic step is carried out once
     * by the next update pass.
     */
    private boolean doRandomStep, doReplayStep;
    /**
     * updating is true from the moment an UpdateTask is posted until clearUpdating, so repeated
     * requests share one task. updated is false while the StateUpdater works on a new
     * currentState; random steps and choice selection wait for it.
     */
    private boolean updating, updated = true;
    private boolean showFullDBM = false;
    /**
     * One flag per system variable, aligned with getVariableName indices; null means every
     * variable is shown.
     */
    private boolean[] visible;
    /**
     * Number of process panels built by rebuildSystem, and the bound used when locations are
     * copied onto panels; reset sets it to zero.
     */
    private int noOfProcesses;
    private ChoiceListModel choices;
    private CoverageTracker coverage = null;
    /**
     * Highlights trace transitions in the process diagrams as the lead selection moves past them.
     */
    private TransitionHighlighter covRegistry = new TransitionHighlighter();
    private boolean ignore = false;    // set when transitions applied from simulator
    private int last_selected_trans = -1;    // last selected transition in the TraceList
    public AbstractAction viewProcessesAction = new ViewProcessesAction(this);
    public AbstractAction viewVariablesAction = new ViewVariablesAction(this);
    public AbstractAction viewFullDBMAction = new ViewFullDBMAction(this);
    public AbstractAction selectPrevAction = new SelectPrevAction(this);
    public AbstractAction selectNextAction = new SelectNextAction(this);
    public AbstractAction stepAction = new StepAction(this);
    public AbstractAction toggleAction = new ToggleAction(this);
    public AbstractAction prevAction = new PrevAction(this);
    public AbstractAction nextAction = new NextAction(this);
    public AbstractAction firstAction = new FirstAction(this);
    public AbstractAction lastAction = new LastAction(this);
    public AbstractAction replayAction = new ReplayAction(this);
    public AbstractAction randomAction = new RandomAction(this);
    public AbstractAction loadTraceAction = new LoadTraceAction(this);
    public AbstractAction saveTraceAction = new SaveTraceAction(this);
    public AbstractAction exportAction = new ExportAction(this);
    public AbstractAction exportSelectionAction = new ExportSelectionAction(this);
    public AbstractAction markVisitedAction = new MarkVisitedAction(this);
    public AbstractAction coverageAction = new CoverageAction(this);
    // Set when the system changed and the display panels need a rebuild
    boolean systemHasChanged = false;
    /**
     * Zooms and process visibility captured in onBeforeSystemChange; rebuildSystem reapplies them
     * when the default zoom is not used.
     */
    double[] oldZooms = null;
    boolean[] oldVisible = null;

    /**
     * Builds the panel in a fixed order: models and key bindings, then the component tree from
     * xml/Simulator.xml, then renderers, the MSC view and listeners, and finally the system model,
     * which needs the configured components in place.
     */
    public SymbolicSimulator(SystemInspector inspector, SystemHolder system) {
        super(inspector, system);

        // An empty model exists from the start, so getSelectedTransition and pickRandomChoice have
        // a list to consult before any state is loaded.
        choices = new ChoiceListModel(new ArrayList());
        updater = new StateUpdater(this);

        //
        // Create trace list model
        //
        traceModel = new TraceListModel();
        // Configure trace list model with coverage information.
        traceModel.setCoverage(coverage);
        traceModel.setHighlighter(covRegistry);

        //
        // Setup keyboard actions
        //
        // 1. Setup action map
        ActionMap am = getActionMap();
        am.put("selectPrev", selectPrevAction);
        am.put("selectNext", selectNextAction);
        am.put("step", stepAction);
        am.put("toggle", toggleAction);
        am.put("prev", prevAction);
        am.put("next", nextAction);
        am.put("first", firstAction);
        am.put("last", lastAction);
        am.put("replay", replayAction);
        am.put("random", randomAction);
        // 2. Setup input map
        InputMap im = getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW lets these single-key shortcuts fire whenever the window has
        // focus, not only when this panel does.
        im.put(KeyStroke.getKeyStroke("Z"), "selectPrev");
        im.put(KeyStroke.getKeyStroke("X"), "selectNext");
        im.put(KeyStroke.getKeyStroke("Q"), "prev");
        im.put(KeyStroke.getKeyStroke("A"), "next");
        im.put(KeyStroke.getKeyStroke("P"), "replay");
        im.put(KeyStroke.getKeyStroke("R"), "random");
        im.put(KeyStroke.getKeyStroke("F"), "first");
        im.put(KeyStroke.getKeyStroke("L"), "last");
        im.put(KeyStroke.getKeyStroke("ENTER"), "step");
        im.put(KeyStroke.getKeyStroke("SPACE"), "toggle");

        //
        // Create GUI from resource file
        //
        ComponentLoader loader = new ComponentLoader(this);
        // Has to run before any step below that configures components from the loaded tree, such
        // as the choice list, scenario area and split panes.
        loader.insert("xml/Simulator.xml", this);
        // This selection model belongs to traceList and is also handed to the MSC view below.
        selection = traceList.getSelectionModel();
        JScrollPane scroll = (JScrollPane) loader.find("scrollPane");
        // EnableWindowBlit asks the viewport to scroll by copying pixels; the 32-pixel unit
        // increment makes arrow and wheel scrolling move in larger steps.
        scroll.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
        scroll.getVerticalScrollBar().setUnitIncrement(32);
        scroll.getHorizontalScrollBar().setUnitIncrement(32);

        ((ModePanel) loader.find("simControl")).setCaption(locale.getString("s_simulationControl"));
        ((ModePanel) loader.find("innerPanel")).setCaption(locale.getString("s_variables"));

        //
        // Configure main area
        //
        mainArea.setBackground(PROCESS_FILL_COL);
        mainArea.setLayout(new SpacingLayout(0, 5, 5));

        //
        // Construct slider label
        //
        Dictionary labels = new Hashtable();
        // The labels sit at 60 and 120 because computeReplayDelay maps these to 2^6 = 64 ms and
        // 2^12 = 4096 ms between automatic steps.
        labels.put(60, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
        labels.put(120, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
        slider.setLabelTable(labels);

        //
        // Configure trace display
        //
        TraceCellRenderer traceRenderer = new TraceCellRenderer(this);
        traceList.setCellRenderer(traceRenderer);
        // A fixed cell height, taken once from the renderer's preferred size, spares the list from
        // measuring each row.
        traceList.setFixedCellHeight(traceRenderer.getPreferredSize().height);
        traceList.setModel(traceModel);
        // Single-interval selection keeps selected rows contiguous; the lead index is what drives
        // every update step.
        traceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));

        //
        // Configure choice display
        //
        choiceList.setCellRenderer(new ChoiceCellRenderer(this));
        choiceList.setFont(choiceList.getFont().deriveFont(Font.PLAIN));
        variables.setFont(variables.getFont().deriveFont(Font.PLAIN));

        //
        // Configure scenario area
        //
        scenario.setBackground(PROCESS_FILL_COL);
        scenario.setLayout(new SpacingLayout(0, 5, 5));

        //
        // Configure box for MSC
        //
        msc = new MscView(this.system, traceModel, traceList.getSelectionModel());
        bottomSplit.setRightComponent(msc);

        //
        // Create MSC components
        //
        JPopupMenu mscPopup = (JPopupMenu) loader.render("xml/MSCPopupMenu.xml");
        msc.setComponentPopupMenu(mscPopup);

        //
        // Create trace file dialog
        //
        traceFile = new TraceFileDialog(this.inspector);
        // Trace files use the xtr extension, which saveTraceFile also passes to its save dialog.
        traceFile.configure("xtr", "TALVITEC Trace File", true);

        //
        // Add listeners
        //
        this.system.addObserver(new SystemObserver(this));
        choiceList.addListSelectionListener(new ChoiceSelectionListener(this));
        choiceList.addMouseListener(new ChoiceMouseListener(this));
        traceList.addListSelectionListener(new TraceSelectionListener(this));
        slider.addChangeListener(new SliderListener(this));

        //
        // If we have a system, create the system model
        //
        rebuildSystem();
        submitSystemTask();
    }

    @Override
    public final int getPanelHeight() {
        return 200;
    }

    /**
     * The model is replaced rather than changed in place; the selection is cleared first so no old
     * index refers into the new list.
     */
    private void setChoices(ArrayList transitions) {
        choices = new ChoiceListModel(transitions);
        choiceList.clearSelection();
        choiceList.setModel(choices);
    }

    /**
     * Shows a trace built elsewhere: states and subSeq go to setTrace, and the choices become
     * those at the end of the resulting path.
     */
    public final void loadTrace(ArrayList states, int subSeq) {
        // Force the system model to update to make sure that the current
        // process models and the DisplayPanels are in sync.
        if (systemHasChanged && system != null)
            rebuildSystem();    // sets systemHasChanged = false

        // Row 0's transition is highlighted and recorded as last_selected_trans, which is where
        // the highlight loop in processPendingUpdates continues from.
        traceModel.setTrace(states, subSeq);

        // Highlight the first transition in this trace
        last_selected_trans = 0;
        covRegistry.highlightTransition(traceModel.getTransitionAt(0));

        // Add choices available from end of subsequence
        setChoices(traceModel.getPath());
        // The following update pass recomputes choices, choice selection, the view and the
        // buttons.
        markAllDirty();
    }

    /**
     * Recreates one display panel per process and the MSC arrangement for the current system; the
     * changed flag is cleared before the null check, so a call with no system also counts as
     * handled.
     */
    private void rebuildSystem() {
        TalvitecSystem sys = (TalvitecSystem) system.get();
        systemHasChanged = false;

        if (sys == null)
            return;

        // create display panels
        mainArea.removeAll();
        // Panels are indexed by process number, which processPendingUpdates relies on when it maps
        // locations and edge process indices onto panels.
        noOfProcesses = sys.getNoOfProcesses();
        processDisplayPanel = new ProcessDisplayPanel[noOfProcesses];
        // The highlighter receives a new array of the same length and then each process's diagram,
        // so it can mark transitions in the matching panel.
        covRegistry.setProcessStates(new DiagramControl[noOfProcesses]);

        for (int i = 0; i < noOfProcesses; ++i) {
            com.talvitec.model.system.Process p = sys.getProcess(i);
            processDisplayPanel[i] = new ProcessDisplayPanel(this, p.getName(), p.getTranslator());
            mainArea.add(processDisplayPanel[i]);
            processDisplayPanel[i].setTemplate(p.getTemplate());
            covRegistry.setProcessState(i, processDisplayPanel[i].getDiagram());
        }

        // Update visibility flags
        int vars = sys.getNoOfVariables();
        // The array is reused when the variable count is unchanged, but every flag is set back to
        // true either way, so earlier hiding choices are discarded.
        if (visible == null || vars != visible.length)
            visible = new boolean[vars];
        while (vars-- > 0)
            visible[vars] = true;

        // Add MSC if necessary
        LscProcess proc = null;

        // Without an LSC holder the bottom split is dropped and the MSC sits directly in the main
        // split; with one, the MSC moves into the bottom split next to the scenario area unless it
        // is already placed there.
        if (lscProcess == null) {
            mainSplit.remove(bottomSplit);
            mainSplit.setRightComponent(msc);
        } else {
            if (bottomSplit.getParent() != mainSplit) {
                mainSplit.remove(msc);
                bottomSplit.setRightComponent(msc);
                mainSplit.setRightComponent(bottomSplit);
            }
            proc = (LscProcess) lscProcess.get();
        }

        if (proc != null) {
            scenarioDisplayPanel = new ScenarioDisplayPanel(this, proc.getName(), proc.getTranslator());
            scenario.add(scenarioDisplayPanel);
            scenarioDisplayPanel.setTemplate(proc.getTemplate());
        }

        // reapply visible and zoom
        if (useDefaultZoom()) {
            setZoom(0.75);
            oldZooms = getZooms();
            // An empty Rectangle lies at 0,0, so this scrolls the area back to its top-left
            // corner.
            mainArea.scrollRectToVisible(new Rectangle());
        } else {
            if (oldZooms != null)
                setZooms(oldZooms);
            if (oldVisible != null)
                setProcessVisibility(oldVisible);
            mainArea.revalidate();
        }

        // Force repainting of GUI
        repaint();
    }

    /**
     * Initialisation is handed to the inspector's task executor instead of running on the event
     * thread; with no system nothing is submitted.
     */
    private void submitSystemTask() {
        //
        // Initialise new system
        //
        TalvitecSystem sys = (TalvitecSystem) system.get();
        if (sys == null)
            return;
        inspector.getTaskExecutor().submit(new SystemTask(this, sys));
    }

    /**
     * Returns null when nothing is selected or when the selected index lies outside the current
     * choice model.
     */
    private SymbolicTransition getSelectedTransition() {
        int index = choiceList.getSelectedIndex();
        return (index < 0 || index >= choices.getSize()) ? null : choices.getTransition(index);
    }

    /**
     * Update the DBM to be displayed and update the textual representation.
     * Filters out all variables that should not be displayed.
     * Attempts to avoid full DBM evaluation and formatting.
     */
    private void updateVariableView() {
        TalvitecSystem sys = (TalvitecSystem) system.get();
        if (visibleState != null) {
            ArrayList names = new ArrayList(visibleState.getVariables().length);
            int[] vars = visibleState.getVariables();
            for (int i = 0; i < vars.length; ++i) {
                // A null visible array shows all variables; otherwise flag i must line up with
                // variable i.
                if (visible == null || visible[i])
                    names.add(sys.getVariableName(i) + " = " + vars[i]);
            }
            Polyhedron poly = visibleState.getPolyhedron();
            // Constraint lines are appended to the same list after the variable lines, such as x =
            // 3; full mode adds all constraints, the default only those that
            // getSufficientConstraints returns.
            if (showFullDBM)
                poly.getAllConstraints(names);
            else
                poly.getSufficientConstraints(names);
            variables.setListData(names.toArray());
        } else {
            // Without a state the list is emptied.
            variables.setListData(new Object[0]);
        }
    }

    /**
     * Extends the trace from the lead row with t. It proceeds directly when nothing is selected or
     * the lead is the last row; otherwise the user must confirm, since the rest of the trace is
     * replaced. Returns whether t was applied.
     */
    private boolean applyTransition(SymbolicTransition t) {
        int lsi = traceList.getLeadSelectionIndex();

        // Ask for confirmation, if throwing away the rest of the trace.
        if (lsi < 0 || traceModel.isLastRow(lsi) || Main.choiceError.confirm(locale.getString("s_overwriteWarning"))) {
            // A transition row is moved back one row to the state before it, e.g. a transition row
            // at 3 becomes row 2.
            if (TraceListModel.isTransitionRow(lsi))
                --lsi; // select the state instead
            // ignore is true only while setTransition runs, and the finally clause resets it even
            // if setTransition throws.
            ignore = true;
            try {
                traceModel.setTransition(lsi, t);
            } finally {
                ignore = false;
            }
            // Choices then follow the new end of the path.
            setChoices(traceModel.getPath());
            return true;
        }
        return false;
    }

    /**
     * Selects a single row, scrolls it into view and revalidates the list.
     */
    private void selectTraceIndex(int index) {
        traceList.setSelectedIndex(index);
        traceList.ensureIndexIsVisible(index);
        traceList.revalidate();
    }

    /**
     * Exponential mapping, delay = 2^(value/10) ms truncated to int: a value of 65 gives 2^6.5 ≈
     * 90.5, so 90 ms.
     */
    private int computeReplayDelay() {
        return (int) Math.pow(2, slider.getValue() / 10.0);
    }

    /**
     * Returns an index into choices, or -1 when nothing qualifies. Without coverage tracking, only
     * choices with a non-null target are candidates; with it, the tracker's uncovered list
     * supplies them. Math.random stays below 1, so the position stays below the size: with 3
     * candidates, 0.7 gives position 2.
     */
    private int pickRandomChoice() {
        ArrayList transitions;

        if (coverage == null) {
            transitions = new ArrayList();
            for (int i = 0; i < choices.getSize(); ++i) {
                SymbolicTransition t = choices.getTransition(i);
                if (t.getTarget() != null)
                    transitions.add(i);
            }
        } else {
            transitions = coverage.getUncovered(choices.getTransitions());
        }
        return transitions.isEmpty() ? -1 : (Integer) transitions.get((int) (transitions.size() * Math.random()));
    }

    /**
     * Re-enables actions according to whether a system is loaded; the coverage action also needs
     * the inspector's markVisited option. Panels are rebuilt only when systemHasChanged was set
     * beforehand, as reset does.
     */
    @Override
    public final void onSystemChanged() {
        TalvitecSystem sys = (TalvitecSystem) system.get();
        loadTraceAction.setEnabled(sys != null);
        saveTraceAction.setEnabled(sys != null);
        viewVariablesAction.setEnabled(sys != null);
        viewFullDBMAction.setEnabled(sys != null);
        viewProcessesAction.setEnabled(sys != null);
        markVisitedAction.setEnabled(sys != null);
        coverageAction.setEnabled(sys != null && inspector.markVisited.isSelected());
        if (systemHasChanged && sys != null) {
            rebuildSystem();
            submitSystemTask();
        }
    }

    /**
     * Captures zooms and visibility before the system is replaced so rebuildSystem can restore
     * them, and disables the actions that need a system in the meantime.
     */
    @Override
    public final void onBeforeSystemChange() {
        oldZooms = getZooms();
        oldVisible = getProcessVisibility();
        viewProcessesAction.setEnabled(false);
        viewVariablesAction.setEnabled(false);
        viewFullDBMAction.setEnabled(false);
        markVisitedAction.setEnabled(false);
        coverageAction.setEnabled(false);
    }

    /**
     * Requests every update step; the pass itself runs later on the event thread.
     */
    private void markAllDirty() {
        doUpdateChoices = doSelectChoice = doUpdateView = doUpdateButtons = true;
        queueUpdate();
    }

    /**
     * Coalesces requests: only the first call after clearUpdating posts an UpdateTask, and later
     * calls just leave their flags set for that task.
     */
    private void queueUpdate() {
        if (!updating) {
            updating = true;
            EventQueue.invokeLater(new UpdateTask(this));
        }
    }

    /**
     * Does nothing unless a replay or random timer is running. The previous and next actions
     * depend on the lead row, so they are left to the button update queued here.
     */
    private void stopPlayback() {
        if (caller != null) {
            caller.stop();
            caller = null;
            stepAction.setEnabled(getSelectedTransition() != null);
            inspector.getSimulatorMenuItem().setEnabled(true);
            randomAction.setEnabled(true);
            replayAction.setEnabled(true);
            // Loading a trace needs a system; saving needs a non-empty trace.
            loadTraceAction.setEnabled(system.get() != null);
            saveTraceAction.setEnabled(traceModel.getSize() > 0);
            replayButton.setSelected(false);
            randomButton.setSelected(false);
            doUpdateButtons = true;
            queueUpdate();
        }
    }

    public static void refreshSimulator(SymbolicSimulator simulator) {
        simulator.refreshDisplay();
    }

    /**
     * Builds the variable name list and hands it to the dialog together with the simulator's own
     * visible array; the variable view is refreshed only when choose returns true.
     */
    public static void showVisibleVariablesDialog(SymbolicSimulator simulator) {
        if (simulator.system.get() != null) {
            int n = ((TalvitecSystem) simulator.system.get()).getNoOfVariables();
            String[] names = new String[n];
            for (int i = 0; i < n; ++i)
                names[i] = ((TalvitecSystem) simulator.system.get()).getVariableName(i);
            if (VisibilityDialog.choose((Frame) simulator.getTopLevelAncestor(), locale.getString("s_visibleVariables"), names, simulator.visible))
                simulator.updateVariableView();
        }
    }

    /**
     * Only stores the flag and returns it; the list changes on the next refreshVariableView call
     * or when the visible state changes.
     */
    public static boolean setShowFullDBM(SymbolicSimulator simulator, boolean val) {
        simulator.showFullDBM = val;
        return simulator.showFullDBM;
    }

    public static boolean isShowFullDBM(SymbolicSimulator simulator) {
        return simulator.showFullDBM;
    }

    public static void refreshVariableView(SymbolicSimulator simulator) {
        simulator.updateVariableView();
    }

    public static JList getChoiceList(SymbolicSimulator simulator) {
        return simulator.choiceList;
    }

    public static ChoiceListModel getChoices(SymbolicSimulator simulator) {
        return simulator.choices;
    }

    public static SymbolicTransition getSelectedChoice(SymbolicSimulator simulator) {
        return simulator.getSelectedTransition();
    }

    public static SystemInspector getInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    /**
     * Returns false when the user declines to replace the rest of the trace.
     */
    public static boolean applyTransitionTo(SymbolicSimulator simulator, SymbolicTransition transition) {
        return simulator.applyTransition(transition);
    }

    public static TraceListModel getTraceModel(SymbolicSimulator simulator) {
        return simulator.traceModel;
    }

    public static int getLeadSelectionIndex(SymbolicSimulator simulator) {
        return simulator.traceList.getLeadSelectionIndex();
    }

    public static void selectTraceIndexOf(SymbolicSimulator simulator, int index) {
        simulator.selectTraceIndex(index);
    }

    public static Timer getCaller(SymbolicSimulator simulator) {
        return simulator.caller;
    }

    /**
     * Does nothing while a timer already runs. The delay is read from the slider once, when the
     * timer is created; replay stays enabled while the other trace-editing actions and the
     * simulator menu item are disabled.
     */
    public static void startReplay(SymbolicSimulator simulator) {
        //
        // Start automatic replay of the trace.
        //
        if (simulator.caller == null) {
            simulator.replayAction.setEnabled(true);
            simulator.randomAction.setEnabled(false);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.getSimulatorMenuItem().setEnabled(false);
            simulator.caller = new Timer(simulator.computeReplayDelay(), new ReplayTimerListener(simulator));
            simulator.caller.start();
            simulator.replayButton.setSelected(true);
        }
    }

    public static void stopPlaybackOf(SymbolicSimulator simulator) {
        simulator.stopPlayback();
    }

    /**
     * Mirrors startReplay with the replay and random roles swapped and a RandomTimerListener
     * driving the timer.
     */
    public static void startRandom(SymbolicSimulator simulator) {
        //
        // Start automatic random simulation.
        //
        if (simulator.caller == null) {
            final int delay = simulator.computeReplayDelay();
            simulator.replayAction.setEnabled(false);
            simulator.randomAction.setEnabled(true);
            simulator.loadTraceAction.setEnabled(false);
            simulator.saveTraceAction.setEnabled(false);
            simulator.prevAction.setEnabled(false);
            simulator.nextAction.setEnabled(false);
            simulator.stepAction.setEnabled(false);
            simulator.inspector.getSimulatorMenuItem().setEnabled(false);
            simulator.caller = new Timer(delay, new RandomTimerListener(simulator));
            simulator.caller.start();
            simulator.randomButton.setSelected(true);
        }
    }

    /**
     * Errors become messages: a missing file or null stream, other I/O failures, and a
     * ProtocolException for malformed content. Any other exception is shown as a trace that does
     * not match the system, after the panels are rebuilt and the system is reinitialised.
     */
    public static void loadTraceFile(SymbolicSimulator simulator) {
        try {
            simulator.traceFile.setDirectory(Main.getDefaultDirectory());
            if (simulator.traceFile.openDialog(locale.getString("s_openTraceFile"))) {
                simulator.fileName.setText(simulator.traceFile.getFileName());
                InputStream in = simulator.traceFile.openStream();
                if (in == null)
                    throw new FileNotFoundException();
                try {
                    simulator.traceModel.read((TalvitecSystem) simulator.system.get(), in);
                } finally {
                    // The stream is closed even when reading fails.
                    in.close();
                }
                // Selects the first row once the read has succeeded.
                simulator.selectTraceIndex(0);
            }
        } catch (FileNotFoundException ex) {
            Main.infoError.showError(locale.getString("s_fileNotFoundError") + " " + simulator.traceFile.getFileName());
        } catch (IOException ex) {
            Main.infoError.showError(ex.getMessage());
        } catch (ProtocolException ex) {
            Main.infoError.showError(locale.getString("s_notValidTraceFileError"));
        } catch (Exception ex) {
            simulator.rebuildSystem();
            simulator.submitSystemTask();
            Main.infoError.showError(locale.getString("trace_mismatch"));
        }
        // Runs after success and after every handled error, so saving is enabled exactly when the
        // trace model holds rows.
        simulator.saveTraceAction.setEnabled(simulator.traceModel.getSize() > 0);
    }

    public static void saveTraceFile(SymbolicSimulator simulator) {
        try {
            simulator.traceFile.setDirectory(Main.getDefaultDirectory());
            // A cancelled dialog returns without touching the file name field.
            if (!simulator.traceFile.saveDialog(locale.getString("s_saveTraceFile"), "xtr"))
                return;
            simulator.fileName.setText(simulator.traceFile.getFileName());
            OutputStream out = simulator.traceFile.saveStream();
            // A null stream is reported as a missing file, named after the chosen file.
            if (out == null)
                throw new FileNotFoundException(simulator.traceFile.getFileName());
            try {
                simulator.traceModel.write(out);
            } finally {
                out.close();
            }
        } catch (FileNotFoundException ex) {
            Main.infoError.showError(locale.getString("s_fileNotFoundError") + " " + ex.getMessage());
        } catch (IOException ex) {
            Main.infoError.showError(ex.getMessage());
        }
    }

    public static MscView getMsc(SymbolicSimulator simulator) {
        return simulator.msc;
    }

    public static MscView getMscView(SymbolicSimulator simulator) {
        return simulator.msc;
    }

    public static SystemInspector getSimInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static TransitionHighlighter getCovRegistry(SymbolicSimulator simulator) {
        return simulator.covRegistry;
    }

    public static SystemInspector getHostInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static JList getTraceList(SymbolicSimulator simulator) {
        return simulator.traceList;
    }

    /**
     * Stores and returns the row up to which trace transitions count as highlighted;
     * processPendingUpdates compares the rounded lead row with it.
     */
    public static int setLastSelectedTrans(SymbolicSimulator simulator, int lastSelectedTrans) {
        simulator.last_selected_trans = lastSelectedTrans;
        return simulator.last_selected_trans;
    }

    public static SystemInspector getOwnerInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static JPanel getMainArea(SymbolicSimulator simulator) {
        return simulator.mainArea;
    }

    public static int getNoOfProcesses(SymbolicSimulator simulator) {
        return simulator.noOfProcesses;
    }

    public static SystemHolder getSystem(SymbolicSimulator simulator) {
        return simulator.system;
    }

    public static ProcessDisplayPanel[] getProcessDisplayPanels(SymbolicSimulator simulator) {
        return simulator.processDisplayPanel;
    }

    /**
     * Drops the trace and all process panels and marks the system as changed. A rebuild happens
     * here only if the panel is visible; otherwise it happens on the next `onSystemChanged`.
     */
    public static void reset(SymbolicSimulator simulator) {
        simulator.traceModel.setRoot(null);
        simulator.traceList.clearSelection();
        simulator.mainArea.removeAll();
        simulator.noOfProcesses = 0;
        simulator.processDisplayPanel = new ProcessDisplayPanel[0];
        simulator.scenarioDisplayPanel = null;
        // Null visibility shows every variable until rebuildSystem allocates new flags.
        simulator.visible = null;
        simulator.systemHasChanged = true; // set to true to be able do a rebuild

        if (simulator.isVisible()) {
            TalvitecSystem sys = (TalvitecSystem) simulator.system.get();
            simulator.loadTraceAction.setEnabled(sys != null);
            simulator.saveTraceAction.setEnabled(simulator.traceModel.getSize() > 0);
            simulator.viewVariablesAction.setEnabled(sys != null);
            simulator.viewFullDBMAction.setEnabled(sys != null);
            simulator.viewProcessesAction.setEnabled(sys != null);
            simulator.markVisitedAction.setEnabled(sys != null);
            simulator.coverageAction.setEnabled(sys != null && simulator.inspector.markVisited.isSelected());
            if (sys != null) {
                simulator.rebuildSystem(); // sets systemHasChanged = false
                simulator.submitSystemTask();
            }
        }
    }

    /**
     * Requests only the view and button steps, so choices and their selection stay as they are.
     */
    public static void requestViewUpdate(SymbolicSimulator simulator) {
        simulator.doUpdateView = true;
        simulator.doUpdateButtons = true;
        simulator.queueUpdate();
    }

    /**
     * Requests the same steps as markAllDirty.
     */
    public static void requestFullUpdate(SymbolicSimulator simulator) {
        simulator.doUpdateChoices = true;
        simulator.doSelectChoice = true;
        simulator.doUpdateView = true;
        simulator.doUpdateButtons = true;
        simulator.queueUpdate();
    }

    public static int getReplayDelayOf(SymbolicSimulator simulator) {
        return simulator.computeReplayDelay();
    }

    public static CoverageTracker getCoverage(SymbolicSimulator simulator) {
        return simulator.coverage;
    }

    public static void markAllDirtyFor(SymbolicSimulator simulator) {
        simulator.markAllDirty();
    }

    /**
     * Runs pending steps in a fixed order, since each can feed the next: automatic steps move the
     * trace or selection, choices are recomputed for the lead row, a choice is selected, then the
     * view and the buttons follow. Steps that need choices stay pending while updated is false and
     * run on a later pass.
     */
    public static void processPendingUpdates(SymbolicSimulator simulator) {
        int index;
        // A random step waits for the choices of the current state; no candidate, or a declined
        // overwrite, ends the run.
        if (simulator.doRandomStep && simulator.updated) {
            int choice = simulator.pickRandomChoice();
            if (choice == -1 || !simulator.applyTransition(simulator.choices.getTransition(choice)))
                simulator.stopPlayback();
            simulator.doRandomStep = false;
        }
        // From the root the lead moves one row, from the second-to-last row one row onto the last,
        // otherwise two rows; with 7 rows, starting at the root, it goes 0, 1, 3, 5 and then 6.
        if (simulator.doReplayStep) {
            if (!simulator.traceModel.isLastRow(simulator.traceList.getLeadSelectionIndex())) {
                if (simulator.traceModel.isRootRow(simulator.traceList.getLeadSelectionIndex()))
                    simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 1);
                else if (simulator.traceList.getLeadSelectionIndex() == simulator.traceModel.getSize() - 2)
                    simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 1);
                else
                    simulator.selectTraceIndex(simulator.traceList.getLeadSelectionIndex() + 2);
            }
            // Stop once the end of the trace is reached
            if (simulator.traceModel.isLastRow(simulator.traceList.getLeadSelectionIndex()))
                simulator.stopPlayback();
            simulator.doReplayStep = false;
        }
        if (simulator.doUpdateChoices) {
            index = simulator.traceList.getLeadSelectionIndex();
            // A transition row maps to the state row above it; no lead selection, or an index past
            // the model, gives null.
            SymbolicState newState = index >= 0 && index < simulator.traceModel.getSize() ? (SymbolicState) simulator.traceModel.getElementAt(TraceListModel.isTransitionRow(index) ? index - 1 : index) : null;
            // Reference comparison: choices are cleared and recomputed only when the state object
            // changes, with updated false until setUpdated; a null state needs no computation.
            if (simulator.currentState != newState) {
                simulator.currentState = newState;
                simulator.setChoices(new ArrayList());
                if (newState != null) {
                    simulator.updated = false;
                    simulator.updater.start();
                } else {
                    simulator.updated = true;
                }
            }
            simulator.doUpdateChoices = false;
            // Choice selection is redone after every choices step, whether or not the state
            // changed.
            simulator.doSelectChoice = true;
        }
        if (simulator.doSelectChoice && simulator.updated) {
            index = simulator.traceList.getLeadSelectionIndex();
            if (index >= 0 && index < simulator.traceModel.getSize()) {
                int selected = -1;
                // At the last row a random choice is preselected, at an inner row the choice equal
                // to that row's transition, and at the root none; a negative or out-of-range
                // result clears the selection.
                if (simulator.traceModel.isLastRow(index))
                    selected = simulator.pickRandomChoice();
                else if (!simulator.traceModel.isRootRow(index))
                    selected = simulator.choices.indexOf(simulator.traceModel.getTransitionAt(index));
                if (selected < 0 || selected >= simulator.choices.getSize()) {
                    simulator.choiceList.clearSelection();
                } else {
                    simulator.choiceList.setSelectedIndex(selected);
                    simulator.choiceList.ensureIndexIsVisible(selected);
                    simulator.choiceList.revalidate();
                }
            }
            simulator.doSelectChoice = false;
            simulator.doUpdateView = true;
            simulator.doUpdateButtons = true;
        }
        if (simulator.doUpdateView) {
            index = simulator.choiceList.getSelectedIndex();
            SymbolicTransition transition = index >= 0 && index < simulator.choices.getSize() ? simulator.choices.getTransition(index) : null;
            SymbolicState newState;
            if (transition != null) {
                newState = transition.getSource();
                // Blue text marks that the shown state comes from the selected choice; black marks
                // currentState.
                simulator.variables.setForeground(new Color(49, 101, 255));
            } else {
                newState = simulator.currentState;
                simulator.variables.setForeground(Color.BLACK);
            }
            if (simulator.visibleState != newState) {
                simulator.visibleState = newState;
                if (simulator.visibleState != null) {
                    // Locations are read by process index, so the array must hold at least
                    // noOfProcesses entries.
                    SystemLocation[] locs = newState.getLocations();
                    for (int i = 0; i < simulator.noOfProcesses; i++) {
                        simulator.processDisplayPanel[i].setLocation(locs[i].getLocation());
                    }
                } else {
                    for (ProcessDisplayPanel panel : simulator.processDisplayPanel) {
                        panel.setLocation((Location) null);
                    }
                }
                simulator.updateVariableView();
            }
            // Edges are cleared on every pass, then set for each process that the selected
            // transition moves, found through the edge's process index.
            for (ProcessDisplayPanel panel : simulator.processDisplayPanel) {
                panel.setEdge(null);
            }
            if (transition != null) {
                SystemEdgeSelect[] sel = transition.getEdges();
                for (int i = 0; i < sel.length; ++i) {
                    int proc = sel[i].getProcess().getIndex();
                    simulator.processDisplayPanel[proc].setEdge(sel[i].getEdge());
                }
            }
            if (simulator.traceModel.getSize() > 0) {
                // Update the coverage to mark the newly entered/leaved transitions
                index = simulator.traceList.getLeadSelectionIndex() | 0x1;
                index -= 1;
                // Moving forward highlights every second row after the last recorded one up to the
                // new index, moving back unhighlights from index+2 up to the old one: from 2 to 6
                // rows 4 and 6 are highlighted, and going back from 6 to 2 they are unhighlighted.
                if (index > simulator.last_selected_trans) {
                    for (int i = simulator.last_selected_trans + 2; i <= index; i += 2) {
                        if (i < simulator.traceModel.getSize()) {
                            simulator.covRegistry.highlightTransition(simulator.traceModel.getTransitionAt(i));
                        }
                    }
                } else if (index < simulator.last_selected_trans) {
                    for (int i = index + 2; i <= simulator.last_selected_trans; i += 2) {
                        if (i < simulator.traceModel.getSize()) {
                            simulator.covRegistry.unhighlightTransition(simulator.traceModel.getTransitionAt(i));
                        }
                    }
                }
                simulator.last_selected_trans = index;
            } else {
                // An empty trace resets the marker to -1.
                simulator.last_selected_trans = -1;
            }
            simulator.doUpdateView = false;
        }
        if (simulator.doUpdateButtons) {
            int lead = simulator.traceList.getLeadSelectionIndex();
            index = simulator.choiceList.getSelectedIndex();
            // Previous needs a row above the lead and next a row after it, both only while no
            // timer runs; step needs a selected choice within the model.
            simulator.prevAction.setEnabled(lead > 0 && simulator.caller == null);
            simulator.nextAction.setEnabled(!simulator.traceModel.isLastRow(lead) && simulator.caller == null);
            simulator.stepAction.setEnabled(index >= 0 && index < simulator.choices.getSize());
            simulator.doUpdateButtons = false;
        }
    }

    /**
     * Ends the current coalescing window so the next queueUpdate posts a new task; always returns
     * false.
     */
    public static boolean clearUpdating(SymbolicSimulator simulator, boolean value) {
        simulator.updating = false;
        return false;
    }

    /**
     * Marks one replay step as pending for the next update pass; always returns true.
     */
    public static boolean setReplayStep(SymbolicSimulator simulator, boolean value) {
        simulator.doReplayStep = true;
        return true;
    }

    public static void scheduleUpdate(SymbolicSimulator simulator) {
        simulator.queueUpdate();
    }

    /**
     * Marks one random step as pending for the next update pass; always returns true.
     */
    public static boolean setRandomStep(SymbolicSimulator simulator, boolean value) {
        simulator.doRandomStep = true;
        return true;
    }

    /**
     * Resource bundle from which this panel reads all its strings.
     */
    public static ResourceBundle getBundle() {
        return locale;
    }

    public static SymbolicState getCurrentState(SymbolicSimulator simulator) {
        return simulator.currentState;
    }

    public static SystemInspector getParentInspector(SymbolicSimulator simulator) {
        return simulator.inspector;
    }

    public static SystemHolder getSystemModel(SymbolicSimulator simulator) {
        return simulator.system;
    }

    /**
     * Marks the choices of currentState as ready, so held-back random steps and choice selection
     * can run on the next pass; always returns true.
     */
    public static boolean setUpdated(SymbolicSimulator simulator, boolean value) {
        simulator.updated = true;
        return true;
    }

    /**
     * Goes through setChoices, so the choice selection is also cleared.
     */
    public static void setChoicesOf(SymbolicSimulator simulator, ArrayList transitions) {
        simulator.setChoices(transitions);
    }
}
