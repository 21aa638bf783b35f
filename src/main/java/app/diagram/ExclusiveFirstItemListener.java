/*
 * Item listener that, when the first toggle of the location editor becomes selected, deselects the
 * second, keeping the two mutually exclusive.
 */
package app.diagram;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ExclusiveFirstItemListener implements ItemListener {
	private LocationEditor editor;
	
	public ExclusiveFirstItemListener(LocationEditor editor) { 
		this.editor = editor;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event) {      
		if (LocationEditor.getFirstToggle(editor).isSelected())
			LocationEditor.getSecondToggle(editor).setSelected(false);
	}
}
