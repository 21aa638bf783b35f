/*
 * A press creates a prechart in the current chart at the grid-snapped y with height 60 and wraps
 * it in an insertion transaction; LscTool handles the drag and release.
 */
package app.diagram;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Adds a prechart across the instance lines where pressed; dragging moves it until release. */
public final class PrechartTool extends LscTool {
	public PrechartTool(LscChartEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-prechart-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		// A press while an insertion is pending is ignored.
		if (transaction != null)
			return;
		LscTemplate chart = (LscTemplate) editor.currentTemplate;
		Prechart prechart = chart.createPrechart();
		prechart.setProperty("y", editor.grid(position).y);
		prechart.setProperty("height", 60);
		transaction = new LscChartEditor.Insertion(chart, prechart);
	}
}
