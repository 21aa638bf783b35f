package app.diagram;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a nail to the edge pressed, in the segment nearest the pointer, and drags it; a nail
 * pressed is dragged.
 */
public final class NailTool extends BaseTool {
	/** The nail being dragged, or null. */
	private Nail nail;

	public NailTool(TemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-nail-tool";
	}

	@Override
	public boolean isIdle() {
		// Idle while no nail is held.
		return nail == null;
	}

	@Override
	public void cancel() {
		nail = null;
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		int i = editor.figureAt(position);
		Object element = i < 0 ? null : editor.view.getElement(i);
		// A pressed nail is dragged as it is; only an edge gets a new nail.
		if (element instanceof Nail)
			nail = (Nail) element;
		if (!(element instanceof Edge))
			return;
		Edge edge = (Edge) element;
		// The new nail, already placed at the pointer, becomes the one dragged.
		nail = editor.place(((Template) editor.currentTemplate).createNail(), position);
		// A copy to walk while the edge's children are removed and inserted again.
		List<Node> nails = new ArrayList<>(edge.getChildren());
		// Segment k ends at nail k, so nails from index k on follow the new one: pressed in
		// segment 0, all move behind it.
		List<Node> after = nails.subList(nearestSegment(edge, nails, position), nails.size());
		// Nodes can only be appended, so the nails after the new one are put back behind it.
		for (Node n : after)
			edge.remove(n);
		edge.insert(nail);
		for (Node n : after)
			edge.insert(n);
	}

	/** The index k of the segment from point k to point k + 1 of source, nails, target. */
	static int nearestSegment(Edge edge, List<Node> nails, Point2D p) {
		List<Element> points = new ArrayList<>();
		points.add(edge.getSource());
		points.addAll(nails);
		points.add(edge.getTarget());
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		// Points run source, nails, target, so n nails make n + 1 segments; with no nails segment
		// 0 is the whole edge.
		for (int k = 0; k + 1 < points.size(); k++) {
			Element a = points.get(k), b = points.get(k + 1);
			// Squared distance is enough for finding the nearest.
			double d = Line2D.ptSegDistSq(a.getX(), a.getY(), b.getX(), b.getY(), p.getX(), p.getY());
			// Strictly less, so the first segment wins a tie.
			if (d < bestDistance) {
				bestDistance = d;
				best = k;
			}
		}
		return best;
	}

	@Override
	public void mouseDragged(MouseEvent event, Point2D position) {
		if (nail != null)
			editor.place(nail, position);
	}

	@Override
	public void mouseReleased(MouseEvent event, Point2D position) {
		nail = null;
	}
}
