package app.diagram;

import com.talvitec.gui.editor.LocationEditor;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Selects figures (shift or control adds to the selection) and drags them; a double click on a
 * location edits it.
 */
public final class SelectTool extends BaseTool {
	/** Where the drag started, or null. */
	private Point2D start;
	/** What the drag moves, with the x and y each had at the start. */
	private final ArrayList<Element> moving = new ArrayList<>();
	/**
	 * origins.get(k) is where moving.get(k) was when the drag started; both lists always have the
	 * same length.
	 */
	private final ArrayList<Point> origins = new ArrayList<>();

	public SelectTool(TemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-select-tool";
	}

	@Override
	public boolean isIdle() {
		return start == null;
	}

	@Override
	public void cancel() {
		start = null;
	}

	/** Opens the location editor on a double click; true if it did. */
	static boolean editLocation(MouseEvent event, Object element) {
		// Only a double click on a location opens the editor; any other press goes on to
		// selection.
		if (event.getClickCount() != 2 || !(element instanceof Location))
			return false;
		LocationEditor.edit(event.getComponent(), (Location) element);
		return true;
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		int i = editor.figureAt(position);
		Element element = i < 0 ? null : (Element) editor.view.getElement(i);
		if (editLocation(event, element))
			return;
		boolean adding = event.isShiftDown() || event.isControlDown();
		// Pressing a figure already selected keeps the selection, so the whole group can be
		// dragged.
		if (i < 0 || !editor.selection.contains(i)) {
			if (!adding)
				editor.selection.clear();
			// A figure that is not selectable is pressed but not added.
			if (i >= 0 && editor.view.isSelectableAt(i))
				editor.selection.add(i);
		}
		if (i < 0)
			return;
		// nails and branch points are not selectable but are dragged when pressed
		moving.clear();
		origins.clear();
		// Both lists are rebuilt on each press so the drag starts from where things are now.
		for (Element e : editor.selection.elements())
			collect(e);
		// The pressed figure moves with the selection even when it is not part of it.
		if (!editor.selection.contains(i))
			collect(element);
		start = position;
	}

	/** Adds what moves with e: an edge moves its nails, a location its placed labels. */
	private void collect(Element e) {
		if (e instanceof Edge) {
			// An edge itself has no place of its own to move; its nails do.
			for (Node nail : e.getChildren())
				collect(nail);
		} else if (!moving.contains(e)) {
			moving.add(e);
			origins.add(origin(e));
		}
		for (Property label : e.getLocalProperties().values())
			if (label.getPropertyValue("x") != null) // a label placed apart from its element
				collect(label);
	}

	/** Where e is: its x and y, or for a label not placed yet where it is drawn. */
	private Point origin(Element e) {
		IndexedFlagTable table = editor.view.elements;
		// A label without its own x is found in the table, four coords per entry with x and y
		// first.
		if (e instanceof Property && e.getPropertyValue("x") == null)
			for (int i = 0; i < table.size; i++)
				if (table.objects[i] == e)
					return new Point((int) table.coords[4 * i], (int) table.coords[4 * i + 1]);
		return new Point(e.getX(), e.getY());
	}

	@Override
	public void mouseDragged(MouseEvent event, Point2D position) {
		if (start == null)
			return;
		// The offset is snapped, not the position, so each element keeps its distance from the
		// grid.
		int dx = editor.grid(position.getX() - start.getX()), dy = editor.grid(position.getY() - start.getY());
		for (int k = 0; k < moving.size(); k++) {
			Point o = origins.get(k);
			moving.get(k).setProperty("x", o.x + dx);
			moving.get(k).setProperty("y", o.y + dy);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event, Point2D position) {
		start = null;
	}
}
