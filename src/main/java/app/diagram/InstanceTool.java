/*
 * On a press, creates an instance line in the current scenario chart with its x snapped to the
 * grid, and holds it in an insertion transaction. Presses are ignored while a transaction is open.
 */
package app.diagram;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Adds an instance line where pressed; dragging moves it sideways until release. */
public final class InstanceTool extends LscTool {
	public InstanceTool(LscChartEditor editor) {
		super(editor);
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-instance-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		if (transaction != null)
			return;
		LscTemplate chart = (LscTemplate) editor.currentTemplate;
		InstanceLine line = chart.createInstanceLine();
		// The name is the count of existing instance lines plus one: with two lines already
		// present, the new one is Instance3.
		line.setProperty("name", "Instance" + (chart.getChildren().stream().filter(n -> n instanceof InstanceLine).count() + 1));
		line.setProperty("x", editor.grid(position).x);
		transaction = new LscChartEditor.Insertion(chart, line);
	}
}
