/*
 * Swing action that, when fired, asks the editor to activate the tool with the id
 * "select-select-tool", passing true as the flag.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectSelectToolAction extends AbstractAction {
	private PTEditorTrimmer editor;
		
	public SelectSelectToolAction(PTEditorTrimmer editor) {
		this.editor = editor;
	}
	
	public final void actionPerformed(ActionEvent event) {
		editor.activateTool("select-select-tool", true);
	}
}
