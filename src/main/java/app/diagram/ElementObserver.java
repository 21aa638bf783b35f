/*
 * Observer that forwards each notification, casting its argument to an Element, to the editor's
 * static elementChanged handler together with the stored editor.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Element;

import java.util.Observable;
import java.util.Observer;

public final class ElementObserver implements Observer {
	private PTEditorTrimmer editor;

	public ElementObserver(PTEditorTrimmer owner) {
		editor = owner;
	}
	
	@Override
	public final void update(Observable obs, Object arg) {
		PTEditorTrimmer.elementChanged(editor, (Element)arg);
	}
}
