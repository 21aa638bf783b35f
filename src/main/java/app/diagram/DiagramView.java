/*
 * Diagram panel whose tool tip describes the element under the pointer. The mouse point is
 * converted to model coordinates through the owning editor, hit-tested against the figures, and
 * the element found is passed to the editor's tool tip generator.
 */
package app.diagram;

import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class DiagramView extends DiagramPanel {
	private TemplateEditor owner;

	DiagramView(TemplateEditor owner, Map map) {
		super(map);
		this.owner = owner;
	}

	/**
	 * Returns the tool tip text for the figure under the pointer.
	 */
	@Override
	public final String getToolTipText(MouseEvent event) {
		Point2D position = owner.toModel(event.getPoint());
		int figureIndex = findFigureAt(position.getX(), position.getY());
		// An index of -1 means no figure is hit, and returning null shows no tool tip.
		if (figureIndex == -1)
			return null;
		Element element = (Element)getElement(figureIndex);
		String text = owner.toolTipGen.getToolTip(element, null);
		return text;		
	}
}
