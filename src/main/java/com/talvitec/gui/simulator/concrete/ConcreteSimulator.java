/*
 * Drives an interactive step-by-step simulation of a timed system. It keeps a trace list of states
 * and the transition records between them, a choice view of the transitions enabled from the
 * selected state together with a relative delay, and Gantt, message-sequence and per-process
 * displays. Selecting a trace row or firing a transition hands a state to the StateUpdater, and
 * applySuccessor takes the resulting successor, records it and offers its transitions. Display
 * changes are batched through dirty flags and one queued ViewRefreshRunnable that calls
 * refreshViews. The public static accessors give the helper classes in app.diagram access to
 * private state.
 */
package com.talvitec.gui.simulator.concrete;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Location;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.concrete.Limit;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.diagram.ComponentLoader;
import app.diagram.MscView;
import app.diagram.SpacingLayout;
import app.diagram.ProcessDisplayPanel;
import app.diagram.ChoiceModelListener;
import app.diagram.ChoiceView;
import app.diagram.ChoiceViewModel;
import app.diagram.SimulateTraceRunnable;
import app.diagram.NextAction;
import app.diagram.PrevAction;
import app.diagram.FirstAction;
import app.diagram.LastAction;
import app.diagram.GanttZoomInAction;
import app.diagram.GanttZoomOutAction;
import app.diagram.GanttZoomFitAction;
import app.diagram.ChoiceClickListener;
import app.diagram.SystemObserver;
import app.diagram.SimulatorPanel;
import app.diagram.VariableUpdateTask;
import app.diagram.SimulateRandomRunnable;
import app.diagram.ViewRefreshRunnable;
import app.diagram.ViewProcessesAction;
import app.diagram.ViewVariablesAction;
import app.diagram.ViewFullDbmAction;
import app.diagram.ResetDelayAction;
import app.diagram.ToggleAutomaticTimeAction;
import app.diagram.FireTransitionAction;
import app.diagram.RandomAction;
import app.diagram.SimulationThread;
import app.diagram.TimeSpinnerModel;
import app.diagram.TraceCellRenderer;
import app.diagram.StateUpdater;
import app.diagram.GanttView;
import app.diagram.GanttViewModel;
import app.diagram.TraceModel;
import app.diagram.VisibilityDialog;
import app.diagram.SystemHolder;

/**
 * Concrete simulator.
 */
public class ConcreteSimulator extends SimulatorPanel implements ListDataListener, ListSelectionListener, ChoiceModelListener {

  /**
   * Replaced in the constructor; this panel listens to it, so its row inserts and removals drive
   * the trace selection.
   */
  private TraceModel traceModel;

  /**
   * Currently selected state.
   */

  private ConcreteState currentState;
  /**
   * Step returned by getSpinnerStepSize: one tenth, carried at six decimal places like the delays
   * set in fireRandomTransition.
   */
  private final BigDecimal spinnerStepSize = new BigDecimal("0.100000");

  /**
   * Read in the constructor only after ComponentLoader has inserted the layout; this class does
   * not assign any of these components itself.
   */
  private JSpinner currentTimeSpinner;
  private JSpinner delaySpinner;
  private TimeSpinnerModel currentTimeModel;
  private TimeSpinnerModel delayModel;

  private JScrollPane choicePane;
  private JScrollPane processScrollPane;

  private ChoiceView choiceView;
  private ChoiceViewModel choiceViewModel;

  protected JScrollPane ganttPane;

  public GanttView ganttView;
  public GanttViewModel ganttViewModel;

  /**
   * button to activate selected transition
   */
  private JButton fireTransitionButton;

  /**
   * Visible variables.
   */
  private boolean[] visible;

  /**
   * Set whenever a transition is fired or a new system is loaded; read and cleared through
   * wasGanttTransitionFired and clearGanttTransitionFired.
   */
  private boolean ganttATransitionWasFired = true;

  protected final String CANNOT_EVALUATE_MESSAGE = locale.getString("s_updateThread_cannotEvaluateMessage");

  /**
   * Dirty flags: each mark or listener method sets one, and refreshViews redraws that part and
   * clears it, so several changes between refreshes cost one redraw.
   */
  private boolean doUpdateLocations = false;
  private boolean doUpdateVariables = false;
  private boolean doUpdateEdges = false;
  private boolean doUpdateActions = false;
  /**
   * Unlike the other flags this one defaults to true; seekToTime turns it off while it changes the
   * selection so valueChanged does not overwrite the delay it is about to set.
   */
  private boolean doUpdateDelay = true;

  /**
   * delta to make < into <=
   */
  public static BigDecimal EPSILON = new BigDecimal("0.001");
  /**
   * True from the moment requestRefresh queues a ViewRefreshRunnable until finishUpdating clears
   * it, so at most one refresh is pending at a time.
   */
  private boolean updating = false;

  /**
   * Set only through setUpdated; refreshViews re-enables or disables actions only while it is
   * true.
   */
  private boolean updated = false;

  private StateUpdater updater;

  /**
   * The runnable it holds is the simulation mode: null means idle, and it is otherwise
   * simulateTraceRunnable or simulateRandomRunnable. Most controls are enabled only while it is
   * null.
   */
  private SimulationThread simulationThread;

  /**
   * Both runnables are compared by identity in runSimulation, isRandomSimulating and refreshViews,
   * so they are created once per panel.
   */
  private final Runnable simulateTraceRunnable = new SimulateTraceRunnable(this);

  private final Runnable simulateRandomRunnable = new SimulateRandomRunnable(this);

  public AbstractAction viewProcessesAction = new ViewProcessesAction(this);

  public AbstractAction viewVariablesAction = new ViewVariablesAction(this);

  public AbstractAction viewFullDBMAction = new ViewFullDbmAction(this);

  public AbstractAction resetDelayAction = new ResetDelayAction(this);

  public AbstractAction toggleAutomaticTimeAction = new ToggleAutomaticTimeAction(this);

  public AbstractAction fireTransitionAction = new FireTransitionAction(this);

  public AbstractAction randomAction = new RandomAction(this);

  public AbstractAction nextAction = new NextAction(this);

  public AbstractAction prevAction = new PrevAction(this);

  public AbstractAction firstAction = new FirstAction(this);

  public AbstractAction lastAction = new LastAction(this);

  public AbstractAction ganttZoomInAction = new GanttZoomInAction(this);

  public AbstractAction ganttZoomOutAction = new GanttZoomOutAction(this);

  public AbstractAction ganttZoomFitAction = new GanttZoomFitAction(this);

  /**
   * Set by resetForNewSystem and cleared by createProcessPanels; onSystemChanged builds panels
   * only while it is set, so panels are built once per new system.
   */
  boolean systemHasChanged = false;

  /**
   * Zooms and process visibility saved by onBeforeSystemChange and reapplied by
   * createProcessPanels when the default zoom is not used.
   */
  double[] oldZooms = null;
  boolean[] oldVisible = null;

  /**
   * Models, the simulation thread and the updater are created before the layout is loaded because
   * the actions and XML components built afterwards take this panel. All simulation controls start
   * disabled until refreshViews enables them.
   */
  public ConcreteSimulator(SystemInspector systemInspector, SystemHolder holder) {
    super(systemInspector, holder);
    ganttViewModel = new GanttViewModel();
    simulationThread = new SimulationThread(this);
    updater = new StateUpdater(this);

    // If an older model exists, the listener is removed from it first, so only the current model
    // notifies this panel.
    ChoiceViewModel newChoiceViewModel = new ChoiceViewModel();
    if (choiceViewModel != null) {
      choiceViewModel.listenerList.remove(ChoiceModelListener.class, this);
    }
    choiceViewModel = newChoiceViewModel;
    choiceViewModel.addListener(this);

    TraceModel newTraceModel = new TraceModel();
    if (traceModel != null) {
      traceModel.removeListDataListener(this);
    }
    traceModel = newTraceModel;
    traceModel.addListDataListener(this);

    // These action keys are the names bound to keystrokes below; WHEN_IN_FOCUSED_WINDOW makes the
    // keys work while focus is anywhere in the window.
    ActionMap am = getActionMap();
    am.put("step", fireTransitionAction);
    am.put("prev", prevAction);
    am.put("next", nextAction);
    am.put("first", firstAction);
    am.put("last", lastAction);
    am.put("play", toggleAutomaticTimeAction);
    am.put("random", randomAction);

    // keyboard shortcuts
    InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    im.put(KeyStroke.getKeyStroke("Q"), "prev");
    im.put(KeyStroke.getKeyStroke("A"), "next");
    im.put(KeyStroke.getKeyStroke("P"), "play");
    im.put(KeyStroke.getKeyStroke("R"), "random");
    im.put(KeyStroke.getKeyStroke("F"), "first");
    im.put(KeyStroke.getKeyStroke("L"), "last");
    im.put(KeyStroke.getKeyStroke("ENTER"), "step");

    // Builds the panel from the XML layout; the scroll panes, spinners, slider, lists and split
    // pane used below must exist after this call.
    ComponentLoader cl = new ComponentLoader(this);
    cl.insert("xml/Simulator2.xml", this);

    processScrollPane.getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE);
    processScrollPane.getVerticalScrollBar().setUnitIncrement(32);
    processScrollPane.getHorizontalScrollBar().setUnitIncrement(32);
    mainArea.setBackground(PROCESS_FILL_COL);
    mainArea.setLayout(new SpacingLayout(0, 5, 5));

    // Labels for the slider ends: value 10 is marked fast and 100 slow.
    Hashtable labels = new Hashtable();
    labels.put(10, new JLabel(locale.getString("s_slider_fast"), SwingConstants.RIGHT));
    labels.put(100, new JLabel(locale.getString("s_slider_slow"), SwingConstants.LEFT));
    slider.setLabelTable(labels);

    TraceCellRenderer traceCellRenderer = new TraceCellRenderer(this);
    traceList.setCellRenderer(traceCellRenderer);
    // A fixed cell height taken from the renderer lets the list skip measuring each row.
    traceList.setFixedCellHeight(traceCellRenderer.getPreferredSize().height);
    traceList.setModel(getTraceModel());
    // Single selection keeps getSelectedIndex meaningful for navigation.
    traceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    traceList.setFont(traceList.getFont().deriveFont(Font.PLAIN));

    choiceView = new ChoiceView(choiceViewModel);
    choiceView.addMouseListener(new ChoiceClickListener(this));
    choicePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    choicePane.setViewportView(choiceView);

    ganttView = new GanttView(ganttViewModel, ganttPane.getHorizontalScrollBar());
    ganttPane.setViewportView(ganttView);
    ganttPane.setEnabled(true);
    ganttPane.setVisible(true);
    ganttPane.setAutoscrolls(true);
    ganttPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    ganttPane.getViewport().setAutoscrolls(true);
    ganttPane.getVerticalScrollBar().setUnitIncrement(20);

    variables.setFont(variables.getFont().deriveFont(Font.PLAIN));
    // The sequence chart shares the trace model and the trace list's selection model, so it shows
    // the same rows and selection as the list.
    msc = new MscView(system, traceModel, traceList.getSelectionModel());
    JSplitPane spane = (JSplitPane)cl.find("mainSplit");
    spane.setRightComponent(msc);
    msc.setComponentPopupMenu((JPopupMenu)cl.render("xml/MSCPopupMenu.xml"));
    delayModel = new TimeSpinnerModel(this, 1);
    currentTimeModel = new TimeSpinnerModel(this, 0);
    delaySpinner.setModel(delayModel);
    currentTimeSpinner.setModel(currentTimeModel);

    choiceView.setEnabled(false);
    ganttView.setEnabled(true);

    resetDelayAction.setEnabled(false);
    toggleAutomaticTimeAction.setEnabled(false);
    fireTransitionAction.setEnabled(false);
    randomAction.setEnabled(false);

    nextAction.setEnabled(false);
    prevAction.setEnabled(false);
    firstAction.setEnabled(false);
    lastAction.setEnabled(false);

    delaySpinner.setEnabled(false);
    currentTimeSpinner.setEnabled(false);

    // Listeners are registered last, after every component they touch has been built.
    system.addObserver(new SystemObserver(this));
    traceList.addListSelectionListener(this);
    slider.addChangeListener(simulationThread);
  }

  /**
   * Fires the transition selected in the choice view.
   */
  public final void fireSelectedTransition() {
    // The edges and the relative delay are read before clear() empties the choice model. The
    // selected index must point into the transitions array.
    int i = choiceViewModel.selectedIndex;
    SystemEdgeSelect[] selection = choiceViewModel.transitions[i].getEdges();
    BigDecimal delay = choiceViewModel.delay;

    if (currentState == null)
      throw new IllegalStateException("Attempt to fire a transition while no state was selected");

    // A zero delay gives the time of the selected state itself. The state, absolute time and delay
    // are handed to the updater together.
    BigDecimal absoluteTime = toAbsoluteTime(BigDecimal.ZERO);
    choiceViewModel.clear();
    updater.update(currentState, selection, absoluteTime, delay);
    ganttATransitionWasFired = true;
  }


  /**
   * Keeps, in their original order, only the offered transitions whose isSelectable is true; the
   * list is empty when none qualify.
   */
  private ArrayList getSelectableTransitions() {
    ConcreteTransition[] transitions = choiceViewModel.transitions;
    ArrayList<ConcreteTransition> selectables = new ArrayList<ConcreteTransition>();
    for (int i = 0; i < transitions.length; i++)
      if (transitions[i].isSelectable())
        selectables.add(transitions[i]);
    return selectables;
  }


  /**
   * Selects a random transition and picks a random delay.
   *
   * @return <code>true</code> if a random transition and delay could be selected;
   *         <code>false</code> otherwise.
   */
  private boolean fireRandomTransition() {
    // Preselects a transition and a delay in the choice model without firing it; a caller fires
    // it.
    ArrayList<ConcreteTransition> transitions = getSelectableTransitions();

    // Pick random selectable transition and select it
    if (transitions.size() > 0) {
      // Uniform pick: size times a random value in [0,1) truncates to an index from 0 to size-1.
      ConcreteTransition trans = transitions.get((int)(transitions.size() * Math.random()));
      SystemEdgeSelect[] selection = trans.getEdges();
      choiceViewModel.setSelectedEdges(selection);

      // Pick a delay (value is relative delay)
      BigDecimal now = toAbsoluteTime(BigDecimal.ZERO);
      Limit startSelect = trans.getStartSelect();
      BigDecimal start = startSelect.getValue();
      // The delay starts at the lower limit, moved up by EPSILON when that limit is strict so the
      // delay lies inside the open bound.
      BigDecimal delay = start;
      if (startSelect.isStrict()) delay = delay.add(EPSILON);
      Limit endSelect = trans.getEndSelect();
      BigDecimal end = endSelect.getValue();

      // A null upper limit means the transition stays enabled for any delay.
      if (end != null) {
        // Valid interval
        BigDecimal last = end;
        if (endSelect.isStrict()) last = end.subtract(EPSILON);
        // A random point between delay and last, truncated to six decimals. Example: start 2
        // strict, end 5 strict gives delay 2.001, last 4.999, and random 0.5 yields 2.001 plus
        // 1.499 = 3.500.
        if (delay.compareTo(last) <= 0)
          delay = delay.add(last.subtract(delay).multiply(new BigDecimal(Math.random())).setScale(6, RoundingMode.DOWN));
        else    // Interval too narrow; pick midpoint
          delay = start.add(new BigDecimal("0.5").multiply(end.subtract(start)));
        // The bounds are checked against the limits themselves, not the EPSILON-adjusted values.
        // Example: start and end both 3 and strict give a midpoint of 3, which fails, so false is
        // returned and nothing is set.
        if ((startSelect.isStrict() && delay.compareTo(start) <= 0) || delay.compareTo(start) < 0
        || (endSelect.isStrict() && delay.compareTo(end) >= 0) || delay.compareTo(end) > 0)
          return false;// Failed to set delay within the selectable interval
        updateDelay(delay.setScale(6, RoundingMode.HALF_UP));
      }
      else {
        // Infinite delay is valid; pick something interesting
        BigDecimal random = new BigDecimal(Math.random());
        // Adds 10/(1-r) with r in [0,1), so at least 10 and unbounded above. Example: start 1 not
        // strict and r 0.5 gives 1 + 20 = 21.
        delay = delay.add(new BigDecimal("10").multiply(BigDecimal.ONE.divide(BigDecimal.ONE.subtract(random), MathContext.DECIMAL128)));
        updateDelay(delay.setScale(6, RoundingMode.HALF_UP));
      }
      return true;
    }
    return false;
  }

  /**
   * Moves only when a row is selected and it is not the last one; selectTrace then fires
   * valueChanged.
   */
  public final void selectNextTrace() {
    int i = traceList.getSelectedIndex();
    if (i >= 0 && i < getTraceModel().getSize()-1) {
      i++;
      selectTrace(i);
    }
  }

  /**
   * Moves only when a row after the first is selected.
   */
  public final void selectPreviousTrace() {
    int i = traceList.getSelectedIndex();
    if (i > 0 && i < getTraceModel().getSize()) {
      i--;
      selectTrace(i);
    }
  }

  /**
   * Acts only when the list is non-empty and something is already selected.
   */
  public final void selectFirstTrace() {
    if(getTraceModel().getSize() != 0) {
      int i = traceList.getSelectedIndex();
      if (i >= 0) {
        selectTrace(0);
      }
    }
  }

  /**
   * Selects the last row unless it is already selected. With an empty list, size minus 1 is -1,
   * which equals the no-selection index, so nothing happens.
   */
  public final void selectLastTrace() {
    int i = traceList.getSelectedIndex();
    if (i != getTraceModel().getSize()-1) {
      selectTrace(getTraceModel().getSize()-1);
    }
  }

  /**
   * Does nothing when the time equals the current absolute time.
   */
  public final void seekToTime(BigDecimal time) {
    if (time.compareTo(getCurrentTime()) != 0) {
      // The row returned here is cast to ConcreteState below, so indexOfTime must yield a state
      // row.
      int idx = traceModel.indexOfTime(time);
      doUpdateDelay = false;
      selectTrace(idx);
      // The delay is measured from the found state. Example: state time 4 and target 5.5 give
      // delay 1.5. At index 0 or below, the time itself becomes the delay.
      if (idx > 0) {
        updateDelay(time.subtract(((ConcreteState)traceModel.getElementAt(idx)).getTime()));
      }
      else {
        updateDelay(time);
      }
      // The flag that lets valueChanged reload the delay from the trace records is off while
      // selecting, so the seeked delay is kept; it is back on for the user's own selections.
      doUpdateDelay = true;
    }
  }




  // --------------------------------------------------
  // Getters and Setters


  public final BigDecimal getCurrentTime() {
    // Absolute time is the selected state's time plus the current relative delay.
    return toAbsoluteTime(choiceViewModel.delay);
  }

  // convert a relative delay into an absolute time
  private BigDecimal toAbsoluteTime(BigDecimal delay) {
    // A state row uses its own time. A record row uses the state just before it (idx-1), so a
    // record and its source state give the same base. With no selection, the delay is returned
    // unchanged as if measured from zero.
    int idx = traceList.getSelectedIndex();

    if (idx >= 0) {
      if (TraceModel.isStateIndex(idx)) {
        return ((ConcreteState)traceModel.getElementAt(idx)).getTime().add(delay);
      }
      return ((ConcreteState)traceModel.getElementAt(idx-1)).getTime().add(delay);
    }
    return delay;
  }

  /**
   * The delay must be stored first because getCurrentTime reads it back to place the Gantt cursor.
   */
  public final void updateDelay(BigDecimal delay) {
    choiceViewModel.setDelay(delay);
    ganttViewModel.setCurrentTime(getCurrentTime());
  }

  public final BigDecimal getDelay() {
    return choiceViewModel.delay;
  }

  /**
   * apply the successor to the current state at the specified cumulative delay
   */
  public final void applySuccessor(BigDecimal delayRelativeToState, SystemEdgeSelect[] selection,
                             ConcreteSuccessor successor) {
    // The successor becomes the current state before the invariant, Gantt time and redraw flags
    // are updated from it.
    currentState = successor.getState();

    choiceViewModel.setInvariant(currentState.getInvariant());

    ganttViewModel.setCurrentTime(getCurrentTime());

    doUpdateLocations = true;
    requestRefresh();
    markVariablesChanged();
    // A non-empty selection means a transition was taken, so a record carrying the delay, edges
    // and new state is added to the trace.
    if (selection.length > 0) {
      int idx = traceList.getSelectedIndex();

      // On a record row the insert uses the state row before it, so the new record follows the
      // state it was fired from.
      traceModel.insertRecord(
              traceModel.isStateIndex(idx) ? idx : idx - 1,
              new ConcreteTransitionRecord(delayRelativeToState, selection, currentState));

      choiceViewModel.setTransitions(successor.getTransitions());
      // During random simulation the next transition is preselected; if none can be, the
      // simulation is stopped by passing null.
      if (isRandomSimulating() && !fireRandomTransition())
        runSimulation(null);
    }
    else {
      // An empty selection means a trace row was revisited rather than a transition fired, so no
      // record is added.
      choiceViewModel.setTransitions(successor.getTransitions());
      int idx = traceList.getSelectedIndex();
      if (isRandomSimulating() && !fireRandomTransition())
        runSimulation(null);
      else {
        // Outside random mode, if the revisited row is not the last one, the edges the trace
        // already took from that row are preselected.
        if (idx >= 0 && idx < traceModel.getSize()-1)
          choiceViewModel.setSelectedEdges(traceModel.getRecordAt(idx).getEdges());
      }
    }
    markActionsChanged();
  }

  /**
   * Starts r only when nothing is running and r is non-null. Any other call, including one with
   * the running runnable, stops the simulation, so the same action both starts and stops.
   */
  private void runSimulation(Runnable r) {
    // For random mode, the first transition is preselected before the thread receives the
    // runnable. SELECTED_KEY keeps the toggle buttons in step with the mode.
    if (simulationThread.getRunnable() == null && r != null) {
      if (r == simulateTraceRunnable) {
        toggleAutomaticTimeAction.putValue(AbstractAction.SELECTED_KEY,true);
      }
      else if (r == simulateRandomRunnable) {
        fireRandomTransition();
        randomAction.putValue(AbstractAction.SELECTED_KEY,true);
      }
      simulationThread.setRunnable(r);
    }
    else {
      // Both toggle states are cleared, whichever mode was running.
      toggleAutomaticTimeAction.putValue(AbstractAction.SELECTED_KEY,false);
      randomAction.putValue(AbstractAction.SELECTED_KEY,false);
      simulationThread.setRunnable(null);
    }
    markActionsChanged();
  }

  private boolean isRandomSimulating() {
    return simulationThread.getRunnable() == simulateRandomRunnable;
  }


  // --------------------------------------------------
  // Other methods

  /**
   * Resets the simulator for a new system.
   */
  public final void resetForNewSystem() {
    // Clears the trace, selection, process displays, visibility flags and Gantt model so nothing
    // from the previous system remains.
    traceModel.reset(null);
    traceList.clearSelection();
    mainArea.removeAll(); //remove the previous process displays
    visible = null;

    systemHasChanged = true;
    ganttViewModel = new GanttViewModel();
    ganttView.setModel(ganttViewModel);

    ganttATransitionWasFired = true;

    // When the panel is not visible, panel building is left to onSystemChanged, which checks
    // systemHasChanged.
    if (isVisible()) {
      TalvitecSystem sys = (TalvitecSystem)system.get();
      viewVariablesAction.setEnabled(sys != null);
      viewFullDBMAction.setEnabled(sys != null);
      viewProcessesAction.setEnabled(sys != null);
      if (sys != null) {
        createProcessPanels();
        scheduleVariableUpdate();
      }
    }
  }


  public final TraceModel getTraceModel() {
    return traceModel;
  }

  /**
   * creates a panel for each process of the system
   */
  private void createProcessPanels() {
    // Clears systemHasChanged even when no system is present.
    TalvitecSystem system = (TalvitecSystem)this.system.get();
    systemHasChanged = false;

    if (system == null)
      return;

    // Panels are created in process index order; refreshViews relies on panel i belonging to
    // process i.
    int noProc = system.getNoOfProcesses();
    processDisplayPanel = new ProcessDisplayPanel[noProc];
    for (int i = 0; i < noProc; i++) {
      com.talvitec.model.system.Process process = system.getProcess(i);
      processDisplayPanel[i] = new ProcessDisplayPanel(this, process.getName(), process.getTranslator());
      mainArea.add(processDisplayPanel[i]);
      processDisplayPanel[i].setTemplate(process.getTemplate());
    }

    int noVars = system.getNoOfVariables();
    int noClocks = system.getNoOfClocks();
    // One flag per variable followed by one per clock, the same order used by
    // chooseVisibleVariables and refreshViews; every flag starts true.
    visible = new boolean[noVars + noClocks];
    Arrays.fill(visible, true);
    // Uses the default zoom, or else restores the zooms and process visibility saved before the
    // system changed, skipping any that were not saved.
    if (useDefaultZoom()) {
      setZoom(0.75);
      mainArea.scrollRectToVisible(new Rectangle());
    }
    else {
      if (oldZooms != null) setZooms(oldZooms);
      if (oldVisible != null) setProcessVisibility(oldVisible);
    }
  }

  private void scheduleVariableUpdate() {
    TalvitecSystem system = (TalvitecSystem)this.system.get();
    if (system == null)
      return;
    // Submitted to the inspector's task executor instead of running inline.
    inspector.getTaskExecutor().submit(new VariableUpdateTask(this, system));
  }

  /**
   * get the current selected trace index
   */
  public final int getSelectedTraceIndex() {
    return traceList.getSelectedIndex();
  }

  /**
   * Set the currently selected trace.
   */
  public final void selectTrace(int index) {
    // Does nothing when the index is already selected. Any out-of-range index, including -1,
    // clears the selection instead.
    if (index != traceList.getSelectedIndex()) {
      if (traceList != null && index >= 0 && index < traceList.getModel().getSize()) {
        traceList.setSelectedIndex(index);
      }
      else {
        traceList.clearSelection();
      }
    }
  }


  /**
   * Variable visibility.
   */
  public final void chooseVisibleVariables() {
    // Names are listed in the same variables-then-clocks order as the visible array so positions
    // match.
    TalvitecSystem sys = (TalvitecSystem)system.get();
    int noVars = sys.getNoOfVariables();
    int noClocks = sys.getNoOfClocks();
    String[] items = new String[noVars + noClocks];
    for (int i = 0; i < noVars; i++)
      items[i] = sys.getVariableName(i);
    for (int i = 0; i < noClocks; i++)
      items[i + noVars] = sys.getClockName(i);
    // The variable list is redrawn only when the dialog returns true.
    if (VisibilityDialog.choose((Frame)getTopLevelAncestor(),
            locale.getString("s_visibleVariables"), items, visible))
      markVariablesChanged();
  }


  // --------------------------------------------------
  // View updating

  private void markVariablesChanged() {
    this.doUpdateVariables = true;
    requestRefresh();
  }

  private void markActionsChanged() {
    this.doUpdateActions = true;
    requestRefresh();
  }

  private void requestRefresh() {
    // The first request queues a refresh and later ones are absorbed until finishUpdating resets
    // the flag; the dirty flags keep what each request asked for.
    if (!updating) {
      updating = true;
      EventQueue.invokeLater(new ViewRefreshRunnable(this));
    }
  }


  // --------------------------------------------------
  // ListSelectionModel listeners

  /**
   * ListDataListener interface implementation
   */
  @Override
  public void intervalAdded(ListDataEvent evt) {
    // Selects the last row of the added range, so a newly inserted record becomes the selection
    // and valueChanged loads its state.
    selectTrace(evt.getIndex1());
  }

  @Override
  public void intervalRemoved(ListDataEvent evt) {
    // Any removal clears the selection.
    selectTrace(-1);
  }

  @Override
  public void contentsChanged(ListDataEvent evt) {

  }

  /**
   * ListSelectionEvent listener implementation to listen for changes in
   * list selection in this list view
   */
  @Override
  public void valueChanged(ListSelectionEvent evt) {
    // With no selection the delay goes to zero and there is no current state. The current-time
    // spinner and action flags are refreshed in every case.
    int index = traceList.getSelectedIndex();

    if (index == -1) {
      updateDelay(BigDecimal.ZERO);
      currentState = null;
    }
    else {
      ConcreteState newCurrentState = (ConcreteState)traceModel.getStateAt(index);

      // Compared by reference, so reselecting a row whose state is already current does not rerun
      // the updater or reset the delay.
      if (newCurrentState != currentState) {
        BigDecimal now = toAbsoluteTime(BigDecimal.ZERO);
        choiceViewModel.clear();
        updater.update(newCurrentState, new SystemEdgeSelect[0], now, BigDecimal.ZERO);

        // The delay comes from the record leaving the selected point. Example: with rows S0, R1
        // (delay 2), S1, selecting S0 or R1 gives delay 2 and selecting the last row S1 gives 0.
        if (doUpdateDelay) {
          BigDecimal value;
          if (traceModel.isRecordIndex(index)) {
            ConcreteTransitionRecord record = (ConcreteTransitionRecord)traceModel.getElementAt(index);
            value = record.getDelay();
          } else if (traceModel.getSize() <= index + 1) {
            value = BigDecimal.ZERO;
          } else {
            ConcreteTransitionRecord record = (ConcreteTransitionRecord) traceModel.getElementAt(index + 1);
            value = record.getDelay();
          }
          updateDelay(value);
        }
      }
    }
    currentTimeModel.fireStateChanged();
    markActionsChanged();
  }


  // --------------------------------------------------
  // Choice model listeners

  @Override
  public final void onModelUpdated() {
    // Variable values depend on the delay, so a model update redraws them and refreshes the
    // actions and both spinners.
    markVariablesChanged();
    markActionsChanged();
    currentTimeModel.fireStateChanged();
    delayModel.fireStateChanged();
  }

  @Override
  public final void onModelReplaced(ChoiceViewModel model) { }

  @Override
  public final void onEdgesChanged() {
    markActionsChanged();
    doUpdateEdges = true;
    requestRefresh();
  }

  @Override
  public final void onSelectionCleared() {

  }


  // --------------------------------------------------
  // System change listeners

  @Override
  public final void onSystemChanged() {
    // Enables the view actions only when a system is loaded, and builds panels only after
    // resetForNewSystem has marked the system as changed.
    TalvitecSystem sys = (TalvitecSystem)system.get();
    viewVariablesAction.setEnabled(sys != null);
    viewFullDBMAction.setEnabled(sys != null);
    viewProcessesAction.setEnabled(sys != null);
    if (systemHasChanged && sys != null) {
      createProcessPanels();
      scheduleVariableUpdate();
    }
  }

  @Override
  public final void onBeforeSystemChange() {
    // Stops any running simulation and saves zooms and process visibility before the system is
    // replaced, for createProcessPanels to restore.
    runSimulation(null);
    oldZooms = getZooms();
    oldVisible = getProcessVisibility();
    viewProcessesAction.setEnabled(false);
    viewVariablesAction.setEnabled(false);
    viewFullDBMAction.setEnabled(false);
  }

  /**
   * Static accessors that let the helper classes reach this panel's private members.
   */
  public static JList getTraceList(ConcreteSimulator simulator) { return simulator.traceList; }

  public static void runSimulationOn(ConcreteSimulator simulator, Runnable runnable) {
    simulator.runSimulation(runnable);
  }

  public static ConcreteState getCurrentState(ConcreteSimulator simulator) {
    return simulator.currentState;
  }

  public static ChoiceViewModel getChoiceViewModel(ConcreteSimulator simulator) {
    return simulator.choiceViewModel;
  }

  public static void refreshDisplay(ConcreteSimulator simulator) {
    simulator.refreshDisplay();
  }

  public static Runnable getSimulateTraceRunnable(ConcreteSimulator simulator) {
    return simulator.simulateTraceRunnable;
  }

  public static Runnable getSimulateRandomRunnable(ConcreteSimulator simulator) {
    return simulator.simulateRandomRunnable;
  }

  public static TraceModel getTraceModelOf(ConcreteSimulator simulator) {
    return simulator.traceModel;
  }

  /**
   * Redraws only the parts whose dirty flag is set and clears each flag afterwards.
   */
  public static void refreshViews(ConcreteSimulator simulator) {

    // Location i is shown on panel i, following the process order used when the panels were built.
    if (simulator.doUpdateLocations) {
      if (simulator.currentState != null) {
        SystemLocation[] locations = simulator.currentState.getLocations();
        int noProc = ((TalvitecSystem) simulator.system.get()).getNoOfProcesses();
        for (int i = 0; i < noProc; i++) {
          simulator.processDisplayPanel[i].setLocation(locations[i].getLocation());
        }
      }
      else {
        for (ProcessDisplayPanel processDisplayPanel : simulator.processDisplayPanel) {
          processDisplayPanel.setLocation((Location) null);
        }
      }
      simulator.doUpdateLocations = false;
    }

    // Values are computed at the current delay; rows whose visible flag is off are left null in
    // the array.
    if (simulator.doUpdateVariables) {
      if (simulator.currentState == null) {
        simulator.variables.setListData(new String[0]);
      }
      else {
        BigDecimal delay = simulator.choiceViewModel.delay;
        int noVars = ((TalvitecSystem) simulator.system.get()).getNoOfVariables();
        int noClocks = ((TalvitecSystem) simulator.system.get()).getNoOfClocks();
        ConcreteVariable[] vc = simulator.currentState.getCVariables();
        String[] varArray = new String[noVars + noClocks];
        for (int i = 0; i < noVars; i++)
          if (simulator.visible[i])
            varArray[i] = ((TalvitecSystem) simulator.system.get()).getVariableName(i) + " = " + vc[i].
                    getValue(delay);
        for (int i = 0; i < noClocks; i++)
          if (simulator.visible[i + noVars])
            varArray[i + noVars] = ((TalvitecSystem) simulator.system.get()).getClockName(i) + " = " + vc[i + noVars].
                    getValue(delay);
        simulator.variables.setListData(varArray);
      }
      simulator.doUpdateVariables = false;
    }

    // All edge highlights are cleared first; each edge of the selected transition is then shown on
    // the panel of the process that owns it.
    if (simulator.doUpdateEdges) {
      int idx = simulator.choiceViewModel.selectedIndex;
      ConcreteTransition[] trans = simulator.choiceViewModel.transitions;
      for (ProcessDisplayPanel processDisplayPanel : simulator.processDisplayPanel) {
        processDisplayPanel.setEdge(null);
      }
      if (idx >= 0 && idx < trans.length) {
        SystemEdgeSelect[] selectedEdges = trans[idx].getEdges();
        for (SystemEdge selectedEdge : selectedEdges) {
          simulator.processDisplayPanel[selectedEdge.getProcess().getIndex()].setEdge(selectedEdge.getEdge());
        }
      }
      simulator.doUpdateEdges = false;
    }

    // The actions flag stays set while updated is false, so the actions are evaluated on a later
    // refresh.
    if (simulator.doUpdateActions && simulator.updated) {

      simulator.choiceView.setEnabled(
              simulator.choiceViewModel.transitions.length > 0
                      && simulator.simulationThread.getRunnable() == null);

      simulator.resetDelayAction.setEnabled(
              simulator.traceList.getSelectedIndex() != -1
                      && simulator.getDelay().compareTo(BigDecimal.ZERO) != 0
                      && simulator.simulationThread.getRunnable() == null);

      // The trace-play toggle stays enabled during trace simulation but not random simulation, so
      // it can stop its own mode; the random action follows the mirror rule below.
      simulator.toggleAutomaticTimeAction.setEnabled(
              simulator.traceList.getSelectedIndex() != -1
                      && simulator.traceList.getSelectedIndex() != simulator.traceModel.getSize() - 1
                      && !simulator.isRandomSimulating());

      simulator.fireTransitionAction.setEnabled(
              simulator.choiceViewModel.selectedIndex != -1
                      && simulator.choiceViewModel.transitions
                      [simulator.choiceViewModel.selectedIndex].isSelectable()
                      && simulator.simulationThread.getRunnable() == null
                      && simulator.currentState != null);

      simulator.randomAction.setEnabled(
              simulator.getSelectableTransitions().size() > 0
                      && simulator.simulationThread.getRunnable() != simulator.simulateTraceRunnable);

      simulator.nextAction.setEnabled(
              simulator.traceList.getSelectedIndex() != -1
                      && simulator.traceList.getSelectedIndex() != simulator.traceModel.getSize() - 1
                      && simulator.simulationThread.getRunnable() == null);

      simulator.prevAction.setEnabled(
              simulator.traceList.getSelectedIndex() > 0
                      && simulator.simulationThread.getRunnable() == null);

      simulator.firstAction.setEnabled(
              simulator.traceModel.getSize() > 0
                      && simulator.traceList.getSelectedIndex() > 0
                      && simulator.simulationThread.getRunnable() == null);

      simulator.lastAction.setEnabled(
              simulator.traceModel.getSize() > 0
                      && simulator.traceList.getSelectedIndex() != simulator.traceModel.getSize() - 1
                      && simulator.simulationThread.getRunnable() == null);

      simulator.delaySpinner.setEnabled(simulator.traceList.getSelectedIndex() != -1
              && simulator.simulationThread.getRunnable() == null);
      simulator.currentTimeSpinner.setEnabled(simulator.traceModel.getSize()
              > 0 && simulator.simulationThread.getRunnable() == null);

      simulator.doUpdateActions = false;
    }
  }
  /**
   * Clears updating so the next requestRefresh queues a refresh again; it always returns false,
   * whatever b is.
   */
  public static boolean finishUpdating(ConcreteSimulator simulator, boolean b) { simulator.updating = false; return false; }

  public static SystemInspector getInspector(ConcreteSimulator simulator) { return simulator.inspector; }

  public static SystemInspector getSystemInspector(ConcreteSimulator simulator) { return simulator.inspector; }

   public static boolean wasGanttTransitionFired(ConcreteSimulator self) { return self.ganttATransitionWasFired; }
  /**
   * Clears the fired flag and always returns false, whatever b is.
   */
  public static boolean clearGanttTransitionFired(ConcreteSimulator self, boolean b) { self.ganttATransitionWasFired = false; return false; }

  /**
   * Returns the value it stores.
   */
  public static boolean setUpdated(ConcreteSimulator simulator, boolean updated) {
    simulator.updated = updated;
    return updated;
  }

  public static void requestRefresh(ConcreteSimulator simulator) {
    simulator.requestRefresh();
  }

  public static SystemHolder getSystem(ConcreteSimulator simulator) {
    return simulator.system;
  }

  /**
   * Gives the delay and time spinner models their step size.
   */
  public static BigDecimal getSpinnerStepSize(ConcreteSimulator self) {
    return self.spinnerStepSize;
  }
}
