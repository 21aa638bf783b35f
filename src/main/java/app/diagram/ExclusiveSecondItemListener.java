/*
 * Item listener that, when the second toggle of the location editor becomes selected, deselects
 * the first, keeping the two mutually exclusive.
 */
package app.diagram;

import com.talvitec.gui.editor.LocationEditor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class ExclusiveSecondItemListener implements ItemListener {
	private LocationEditor editor;
	
	public ExclusiveSecondItemListener(LocationEditor editor) { 
		this.editor = editor;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent event) {      
		if (LocationEditor.getSecondToggle(editor).isSelected())
			LocationEditor.getFirstToggle(editor).setSelected(false);
	}
}
