/*
 * Swing action that passes the event's action command and the check box menu item's state to the
 * editor's showLabels, toggling one label kind's visibility.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class ToolOptionAction extends AbstractAction {
	private PTEditorTrimmer editor;
	
	public ToolOptionAction(PTEditorTrimmer editor) {
		this.editor = editor;
	}
	
	public final void actionPerformed(ActionEvent event) {
		editor.showLabels(event.getActionCommand(), ((JCheckBoxMenuItem) event.getSource()).getState());
	}
}
