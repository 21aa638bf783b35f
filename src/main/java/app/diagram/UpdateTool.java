/*
 * On a press over an instance line while no transaction is open, creates an update anchored to
 * that line at the snapped y and opens an insertion transaction with it.
 */
package app.diagram;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Adds an update on the instance line pressed; dragging moves it along the line until release. */
public final class UpdateTool extends LscTool {
	public UpdateTool(LscChartEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-update-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		InstanceLine anchor = editor.instanceAt(position);
		// The transaction check keeps a press from starting a second insertion while one is still
		// open.
		if (transaction == null && anchor != null) {
			LscTemplate chart = (LscTemplate) editor.currentTemplate;
			Update update = chart.createUpdate();
			update.setProperty("anchor", anchor);
			update.setProperty("y", editor.grid(position).y);
			transaction = new LscChartEditor.Insertion(chart, update);
		}
	}
}
