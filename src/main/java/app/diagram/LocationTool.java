/*
 * A press creates a location in the editor's current template, has the editor place it at the
 * pointer, and inserts it into that template.
 */
package app.diagram;

import com.talvitec.model.core2.Template;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Adds a location where pressed.
 */
public final class LocationTool extends BaseTool {
	public LocationTool(TemplateEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getId() {
		return "select-location-tool";
	}

	@Override
	public void mousePressed(MouseEvent event, Point2D position) {
		// The cast assumes the editor is showing a Template; any other current template throws
		// ClassCastException here.
		Template template = (Template) editor.currentTemplate;
		template.insert(editor.place(template.createLocation(), position));
	}
}
