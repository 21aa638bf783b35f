/*
 * Inserts a new branch point into the current template wherever the mouse is pressed, and keeps no
 * state between presses.
 */
package app.diagram;

import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Adds a branch point where pressed.
 */
public final class BranchingPointTool extends BaseTool {
	public BranchingPointTool(TemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-branching-point-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		Template template = (Template) editor.currentTemplate;
		// place sets the new point's x and y, snapped to the grid when snapping is on, before it
		// is inserted.
		template.insert(editor.place(template.createBranchPoint(), position));
	}
}
