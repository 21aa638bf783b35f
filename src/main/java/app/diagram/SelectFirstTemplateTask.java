/*
 * Runnable that selects the first entry of the editor's template list and moves the main split
 * divider to the far end, proportion 1.0.
 */
package app.diagram;

import com.talvitec.gui.editor.PTEditorTrimmer;

public final class SelectFirstTemplateTask implements Runnable {
	private PTEditorTrimmer editor;
		
	public SelectFirstTemplateTask(PTEditorTrimmer editor) {
		this.editor = editor;
	}
	
	public final void run() {
		editor.selectedElement.select(PTEditorTrimmer.templateList(editor).getFirst());
		editor.mainSplit.setDividerLocation(1.0d);
	}
}
