package app.diagram;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * One editing mode of an editor; the editor forwards the mouse to it in model coordinates.
 */
public abstract class BaseTool {
	/** The editor the tool works in, set by the subclasses that use it. */
	protected BaseEditor editor;

	/**
	 * Idle by default. A tool that answers false keeps its place when hovering would choose
	 * another or the pointer leaves.
	 */
	public boolean isIdle() {
		return true;
	}

	public void activate() {
	}

	public void cancel() {
	}

	public void mousePressed(MouseEvent event, Point2D position) {
	}

	public void mouseDragged(MouseEvent event, Point2D position) {
	}

	public void mouseReleased(MouseEvent event, Point2D position) {
	}

	public void mouseMoved(Point2D position) {
	}

	public abstract String getId();
}
