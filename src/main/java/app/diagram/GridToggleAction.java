/*
 * Reads the check box menu item's state from the event source, applies it to the editor's grid
 * visibility and records it in the shared MainOptions.showGrid flag.
 */
package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class GridToggleAction extends AbstractAction {
	private PTEditorTrimmer trimmer;
	
	public GridToggleAction(PTEditorTrimmer trimmer) {
		this.trimmer = trimmer;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// The event source must be a JCheckBoxMenuItem, or both casts fail.
		trimmer.setGridVisible(((JCheckBoxMenuItem) event.getSource()).getState());
		MainOptions.showGrid = ((JCheckBoxMenuItem) event.getSource()).getState();
	}
}
