/*
 * A press on an instance line starts a message whose source and target are both that line, at the
 * grid-snapped y, wrapped in an insertion transaction. A release on another line sets the target
 * and lets LscTool finish. A release off any line or back on the source, or a right-button press
 * before release, cancels and refreshes.
 */
package app.diagram;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Draws a message: pressed on one instance line, released on another; released elsewhere, or
 * pressed with the right button meanwhile, it is dropped.
 */
public final class MessageTool extends LscTool {
	/**
	 * The message being drawn; it is read only while transaction is non-null.
	 */
	private Message message;

	public MessageTool(LscChartEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-message-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		InstanceLine source = editor.instanceAt(position);
		if (transaction == null && source != null) {
			LscTemplate chart = (LscTemplate) editor.currentTemplate;
			message = chart.createMessage();
			message.setProperty("source", source);
			// The target starts equal to the source so the message is complete while it is being
			// dragged.
			message.setProperty("target", source);
			message.setProperty("y", editor.grid(position).y);
			transaction = new LscChartEditor.Insertion(chart, message);
		} else if (transaction != null && event.getButton() == MouseEvent.BUTTON3) {
			cancel();
			editor.refresh();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event, Point2D position) {
		if (transaction == null)
			return;
		InstanceLine target = editor.instanceAt(position);
		if (target == null || target == message.getSource()) {
			cancel();
			editor.refresh();
		} else {
			message.setProperty("target", target);
			super.mouseReleased(event, position);
		}
	}
}
