/*
 * Runnable that opens the stored element in the editor as a template; the element must be an
 * AbstractTemplate, or the cast fails when it runs.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

public final class SelectTemplateTask implements Runnable {
	private PTEditorTrimmer editor;
	private Element element;
		
	public SelectTemplateTask(PTEditorTrimmer editor, Element element) {
		this.editor = editor;
		this.element = element;
	}
	
	public final void run() {
		editor.openTemplate((AbstractTemplate) element);
	}
}
