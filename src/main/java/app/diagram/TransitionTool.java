package app.diagram;

import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Draws an edge: press on a location or branch point (it is shown selected), click for nails in
 * between, and release or click on another location or branch point. The right button drops it.
 */
public final class TransitionTool extends BaseTool {
	private Node source;
	private final ArrayList<Point> nails = new ArrayList<>();

	public TransitionTool(TemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-transition-tool";
	}

	@Override
	public boolean isIdle() {
		return source == null;
	}

	@Override
	public void cancel() {
		// The source was selected on press, so the selection is cleared only while an edge is
		// under way.
		if (source != null)
			editor.selection.clear();
		source = null;
		nails.clear();
	}

	/** The index of the location or branch point at p, or -1. */
	private int nodeAt(Point2D p) {
		int i = editor.figureAt(p);
		Object e = i < 0 ? null : editor.view.getElement(i);
		return e instanceof Location || e instanceof BranchPoint ? i : -1;
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		if (event.getButton() == MouseEvent.BUTTON3) {
			cancel();
			return;
		}
		int i = nodeAt(position);
		Node node = i < 0 ? null : (Node) editor.view.getElement(i);
		if (source == null) {
			if (node != null) {
				source = node;
				editor.selection.clear();
				editor.selection.add(i);
			}
		} else if (node == null) {
			// Nails are snapped to the grid and kept in click order.
			nails.add(editor.grid(position));
		} else if (node != source || !nails.isEmpty()) {
			finish(node);
		} else {
			// pressing the source again drops the edge; a double click edits the location
			cancel();
			SelectTool.editLocation(event, node);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event, Point2D position) {
		int i = nodeAt(position);
		// Releasing on a different node ends a press-drag-release; releasing on the source leaves
		// the tool waiting for clicks.
		if (source != null && i >= 0 && editor.view.getElement(i) != source)
			finish((Node) editor.view.getElement(i));
	}

	private void finish(Node target) {
		Template template = (Template) editor.currentTemplate;
		Edge edge = template.createEdge();
		edge.setProperty("source", source);
		edge.setProperty("target", target);
		template.insert(edge);
		// Nails are inserted after the edge is in the template.
		for (Point p : nails)
			edge.insert(editor.place(template.createNail(), p));
		// cancel also clears the selection here, because the source is still set.
		cancel();
	}
}
