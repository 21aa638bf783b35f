/*
 * Condition-placing tool for chart templates. Hovering highlights the instance line under the
 * pointer. Pressing on one opens an insert transaction for a new condition anchored to that line
 * at the pointer's height, snapped when snapping is on. Dragging moves it through the base tool.
 * Releasing commits only if the pointer is still over an instance line, otherwise it cancels. A
 * right-button press while a transaction is open cancels it.
 */
package app.diagram;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class ConditionTool extends LscTool {
	private BaseEditor controller;
		
	public ConditionTool(BaseEditor controller) {
		super(controller);
		this.controller = controller;
	}
	
	@Override
	public final String getId() {
		return "select-condition-tool";
	}

	@Override
	public final void mouseMoved(Point2D position) {
		int figureIndex = controller.view.findFigureOfKind(position.getX(), position.getY(), HitTarget.INSTANCE);
		controller.view.highlightFigure(figureIndex);
	}

	@Override
	public final void mousePressed(MouseEvent event, Point2D position) {
		if (transaction == null) {
			int figureIndex = controller.view.findFigureOfKind(position.getX(), position.getY(), HitTarget.INSTANCE);
			if (figureIndex >= 0) {
				InstanceLine anchor = (InstanceLine) controller.view.getElement(figureIndex);
				double y = position.getY();
				if (controller.isSnapping())
					y = controller.snap(y);
				LscTemplate chart = (LscTemplate) controller.currentTemplate;
				Condition condition = chart.createCondition();
				// The height is truncated to int, so a snapped or raw y of 42.7 is stored as 42.
				condition.setProperty("y", (int)y);
				transaction = new InsertAnchoredElementCommand(anchor, condition);
				controller.view.highlightFigure(figureIndex);
			}
		} else if ((event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			transaction.cancel();
			transaction = null;
			controller.refresh();
		}		
	}
	
	@Override
	public final void mouseReleased(MouseEvent event, Point2D position) {
		if (transaction != null) {
			int figureIndex = controller.view.findFigureOfKind(position.getX(), position.getY(), HitTarget.INSTANCE);			
			if (figureIndex >= 0)
				transaction.commit();
			else 
				transaction.cancel();
			transaction = null;			
			controller.refresh();
		}
	}
}
