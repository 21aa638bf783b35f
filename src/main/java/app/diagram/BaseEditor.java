package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

/**
 * Editor of one diagram: forwards the view's mouse events, in model coordinates, to the current
 * tool, keeps the selection and accepts pasted data (it is the view's transfer handler).
 */
public abstract class BaseEditor extends TransferHandler {
	/**
	 * Grid spacing in model units. snap rounds to a multiple of it, halves upward: 14 gives 10, 15
	 * gives 20, -15 gives -10.
	 */
	public static final int GRID = 10;
	public DrawingCanvas view;
	public final Mode mode = new Mode();
	/** The tool in use before hovering chose another, restored when the pointer leaves. */
	protected String prevTool;
	protected boolean prevSticky;
	/** A sticky tool stays until another is chosen; otherwise hovering picks the tool. */
	public boolean sticky;
	public AbstractTemplate currentTemplate;
	public final Selection selection = new Selection();
	public final ToolTipGenerator toolTipGen = new ToolTipGenerator();

	/** Wires the view; subclasses call it once view is made. */
	protected void initialize() {
		MouseInputAdapter mouse = new MouseInputAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The ctrl V binding is in the view's focused input map, so the view takes focus
				// on a press to receive it.
				view.requestFocusInWindow();
				getTool().mousePressed(e, toModel(e.getPoint()));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				getTool().mouseDragged(e, toModel(e.getPoint()));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				getTool().mouseReleased(e, toModel(e.getPoint()));
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				Point2D p = toModel(e.getPoint());
				// Hovering picks a tool only when no tool was chosen sticky and the current one is
				// idle, so unfinished work keeps its tool.
				if (!sticky && getTool().isIdle())
					chooseToolAt(p);
				view.highlightFigure(figureAt(p));
				getTool().mouseMoved(p);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				view.highlightFigure(-1);
				// Leaving the view restores the tool from before hovering, under the same
				// conditions. prevTool is dropped either way, so it is restored at most once.
				if (!sticky && prevTool != null && getTool().isIdle())
					setTool(prevTool, prevSticky);
				prevTool = null;
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
		ToolTipManager.sharedInstance().registerComponent(view);
		view.setTransferHandler(this);
		view.setFocusable(true);
		view.getInputMap().put(KeyStroke.getKeyStroke("ctrl V"), "paste");
		view.getActionMap().put("paste", TransferHandler.getPasteAction());
		// The editor starts in the select tool, not sticky, so hovering may switch tools.
		setTool("select-select-tool", false);
	}

	public String getToolId() {
		return getTool().getId();
	}

	public BaseTool getTool() {
		return mode.getValue();
	}

	public abstract void setTool(String id, boolean sticky);

	public abstract void setLabelVisible(String property, boolean visible);

	protected abstract void chooseToolAt(Point2D position);

	/** Shows the template; the selection and unfinished tool work are dropped. */
	public void setTemplate(AbstractTemplate template) {
		// The selection holds figure indices of the current document, so it and the tool's work
		// are dropped before the view changes document.
		getTool().cancel();
		selection.clear();
		currentTemplate = template;
		view.setDocument(template.getDocument());
		view.setTemplate(template);
	}

	public boolean isSnapping() {
		return MainOptions.snapToGrid;
	}

	public double snap(double v) {
		return Math.round(v / GRID) * GRID;
	}

	/** v in whole model units, on the grid when snapping. */
	public int grid(double v) {
		// The value is rounded even without snapping: 23.6 gives 24, or 20 when snapping.
		return (int) Math.round(isSnapping() ? snap(v) : v);
	}

	public Point grid(Point2D p) {
		return new Point(grid(p.getX()), grid(p.getY()));
	}

	/** Moves e to p, on the grid when snapping; returns e. */
	public <T extends Element> T place(T e, Point2D p) {
		e.setProperty("x", grid(p.getX()));
		e.setProperty("y", grid(p.getY()));
		return e;
	}

	public int figureAt(Point2D p) {
		return view.findFigureAt(p.getX(), p.getY());
	}

	/** The instance line under the point, or null. */
	InstanceLine instanceAt(Point2D p) {
		int i = view.findFigureOfKind(p.getX(), p.getY(), HitTarget.INSTANCE);
		// A negative index means no instance line is under the point.
		return i < 0 ? null : (InstanceLine) view.getElement(i);
	}

	public void refresh() {
		view.repaint();
	}

	public Point2D toModel(Point p) {
		return view.toModel(p);
	}

	/** The element's path, e.g. "P/idle->busy/guard". */
	public static String pathOf(Element e) {
		StringBuffer path = new StringBuffer();
		e.acceptSafe(new ElementPathVisitor(path));
		return path.toString();
	}

	/**
	 * Holds the current tool, which getTool reads.
	 */
	public static final class Mode {
		private BaseTool value;

		public BaseTool getValue() {
			return value;
		}

		public void setValue(BaseTool tool) {
			value = tool;
		}
	}

	/** Indices of the selected figures; the view draws them selected. */
	public final class Selection {
		private final ArrayList<Integer> indices = new ArrayList<>();

		public void clear() {
			indices.clear();
			view.clearSelection();
		}

		public void add(int index) {
			// A repeated index is ignored, so the view is told only once.
			if (!indices.contains(index)) {
				indices.add(index);
				view.setSelected(index, true);
			}
		}

		public boolean contains(int index) {
			return indices.contains(index);
		}

		public ArrayList<Element> elements() {
			ArrayList<Element> list = new ArrayList<>();
			for (int i : indices)
				if (i < view.getFigureCount())
					list.add((Element) view.getElement(i));
			return list;
		}
	}

	/** Names the element under the pointer: a location's name, an edge "source -> target". */
	public static final class ToolTipGenerator {
		public String getToolTip(Element e, Object context) {
			if (e instanceof Property)
				return ((Property) e).getName() + ": " + ((Property) e).getValue();
			// A nail's tooltip is its edge's.
			if (e instanceof Nail)
				e = e.getParent();
			if (e instanceof Edge)
				return nameOf(((Edge) e).getSource()) + " -> " + nameOf(((Edge) e).getTarget());
			return nameOf(e);
		}

		private static String nameOf(Element e) {
			Object name = e == null ? null : e.getPropertyValue("name");
			// A missing element, or one with no or an empty name, gets a generic word: "branch
			// point" for a branch point, otherwise "location".
			if (name == null || "".equals(name))
				return e instanceof BranchPoint ? "branch point" : "location";
			return name.toString();
		}
	}
}
