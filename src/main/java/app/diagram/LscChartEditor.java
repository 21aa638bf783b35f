package app.diagram;

import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.InstanceLine;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/** Editor of a scenario chart: its canvas is an LscEditor, its tools add the chart's elements. */
public class LscChartEditor extends BaseEditor {
	public LscChartEditor() {
		view = new LscEditor();
		initialize();
	}

	@Override
	public final void setTool(String id, boolean sticky) {
		this.sticky = sticky;
		// The tool in use is cancelled before it is replaced; with no tool set yet there is
		// nothing to cancel.
		if (mode.getValue() != null)
			getTool().cancel();
		// An unknown id (a template tool) keeps the tool in use.
		if ("select-instance-tool".equals(id))
			mode.setValue(new InstanceTool(this));
		else if ("select-message-tool".equals(id))
			mode.setValue(new MessageTool(this));
		else if ("select-condition-tool".equals(id))
			mode.setValue(new ConditionTool(this));
		else if ("select-update-tool".equals(id))
			mode.setValue(new UpdateTool(this));
		else if ("select-prechart-tool".equals(id))
			mode.setValue(new PrechartTool(this));
		else if ("select-select-tool".equals(id))
			mode.setValue(new BaseTool() {
				@Override
				public String getId() {
					return "select-select-tool";
				}

				@Override
				public void mousePressed(MouseEvent event, Point2D position) {
					selection.clear();
					// A press on empty space leaves the selection empty.
					int i = figureAt(position);
					if (i >= 0)
						selection.add(i);
				}
			});
		// Activates whichever tool is now in use, whether new or kept for an unknown id.
		getTool().activate();
	}

	/** Charts have no label kinds to hide. */
	@Override
	public void setLabelVisible(String property, boolean visible) {
	}

	/** The chart tools are picked from the tool bar only. */
	@Override
	protected void chooseToolAt(Point2D position) {
	}

	/** Inserts a chart element at once; dragging moves an instance line along x, others along y. */
	static final class Insertion extends AbstractTransaction {
		/**
		 * Takes the chart and the new element, and inserts the element at once.
		 */
		Insertion(Element chart, Node element) {
			super(chart, element);
		}

		@Override
		public void move(int x, int y) {
			// The drag's x becomes the instance line's x; its y is left as it was.
			if (element instanceof InstanceLine)
				element.setProperty("x", x);
			else
				super.move(x, y);
		}
	}
}
