/*
 * Observer that forwards each notification, casting its argument to a Document, to the editor's
 * static documentChanged handler together with the stored editor.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.util.Observable;
import java.util.Observer;

public final class DocumentObserver implements Observer {
	private PTEditorTrimmer editor;
	
	public DocumentObserver(PTEditorTrimmer owner) {
		editor = owner;
	}
	 
	public final void update(Observable obs, Object arg) {
		PTEditorTrimmer.documentChanged(editor, (Document)arg);
	}
}
