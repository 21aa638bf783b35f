/*
 * Swing action that, when fired, asks the editor to activate the tool with the id
 * "select-condition-tool", passing true as the flag.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ConditionToolAction extends AbstractAction {
	private PTEditorTrimmer editor;
		
	public ConditionToolAction(PTEditorTrimmer editor) {
		this.editor = editor;
	}
	
	public final void actionPerformed(ActionEvent event) {
		editor.activateTool("select-condition-tool", true);
	}
}
