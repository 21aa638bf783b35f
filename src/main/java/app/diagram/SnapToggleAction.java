/*
 * Reads the check box menu item's state from the event source, applies it to the editor's
 * snap-to-grid setting and records it in the shared MainOptions.snapToGrid flag.
 */
package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class SnapToggleAction extends AbstractAction {
	private PTEditorTrimmer trimmer;
	
	public SnapToggleAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		trimmer.setSnapToGrid(((JCheckBoxMenuItem) evt.getSource()).getState());			
		MainOptions.snapToGrid = ((JCheckBoxMenuItem) evt.getSource()).getState();
	}
}
