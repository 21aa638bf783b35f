/*
 * Base for chart tools that hold at most one pending transaction. The tool counts as idle while
 * none is open. Dragging moves the pending element to the pointer, snapped when snapping is on.
 * Releasing commits it, clears the selection and refreshes the editor. Activation clears the
 * selection, and cancel drops any open transaction.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTransaction;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class LscTool extends BaseTool {
	private BaseEditor controller;
	/**
	 * Null whenever no element is being placed; subclasses create it on press and must reset it to
	 * null after commit or cancel.
	 */
	protected AbstractTransaction transaction;
	
	public LscTool(BaseEditor controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean isIdle() {
		return transaction == null;
	}
	
	@Override
	public final void activate() {
		controller.selection.clear();
	}
	
	@Override
	public void cancel() {
		if (transaction != null) {
			transaction.cancel();
			transaction = null;
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent event, Point2D position) {
		if (transaction != null) {
			double x = position.getX();
			double y = position.getY();
			if (controller.isSnapping()) {
				x = controller.snap(x);
				y = controller.snap(y);
			}
			// Coordinates are truncated to int after snapping, so 17.9 moves the element to 17.
			transaction.move((int) x, (int) y);
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent event, Point2D position) {
		if (transaction != null) {
			transaction.commit();
			transaction = null;
			controller.selection.clear();
			controller.refresh();
		}
	}
}
