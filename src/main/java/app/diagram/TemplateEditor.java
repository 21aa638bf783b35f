/*
 * Template diagram editor. The constructor maps each element kind to the figure or label style
 * that draws it and builds the view from that map. Label visibility changes are applied to the
 * view and also saved in MainOptions. Tools are chosen by string id, either directly or from the
 * kind of figure under a point. Pasting merges a cloned template into the current one and selects
 * the figures that the merge added.
 */
package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.TransferHandler;

public class TemplateEditor extends BaseEditor {
	public TemplateEditor() {
		Map map = new HashMap();
		// A location figure is given the kinds of its own labels (invariant, name, rate,
		// comments), and a transition below is given its label and nail kinds, tying each label
		// kind to its owner.
		map.put(ElementKind.LOCATION, new LocationFigure(12, ElementKind.INVARIANT, ElementKind.STATENAME, ElementKind.EXPONENTIALRATE, ElementKind.COMMENTS));
		map.put(ElementKind.STATENAME, new LabelStyle(10, "#location", "name"));
		map.put(ElementKind.INVARIANT, new LabelStyle(10, "#location", "invariant"));
		map.put(ElementKind.EXPONENTIALRATE, new LabelStyle(10, "#location", "exponentialrate"));
		map.put(ElementKind.TRANSITION, new TransitionStyle(6, 
			ElementKind.SYNC, 
			ElementKind.SELECT, 
			ElementKind.GUARD, 
			ElementKind.ASSIGNMENT, 
			ElementKind.PROBABILITY, 
			ElementKind.COMMENTS, 
			ElementKind.NAIL));
		map.put(ElementKind.SELECT, new LabelStyle(10, "#edge", "select"));
		map.put(ElementKind.GUARD, new LabelStyle(10, "#edge", "guard"));
		map.put(ElementKind.ASSIGNMENT, new LabelStyle(10, "#edge", "assignment"));
		map.put(ElementKind.SYNC, new LabelStyle(10, "#edge", "synchronisation"));	 
		map.put(ElementKind.PROBABILITY, new LabelStyle(10, "#edge", "probability"));
		map.put(ElementKind.NAIL, new NailedEdgeFigure(4));
		map.put(ElementKind.START, new EdgeEndpointFigure(4));
		map.put(ElementKind.END, new EndStyle(4));
		map.put(ElementKind.BRANCH_POINT, new BranchPointRenderer(12));
		map.put(ElementKind.COMMENTS, new CommentRenderer(10));		
		// The view is assigned before initialize() runs, so initialize() sees it.
		view = new DiagramView(this, map);
		initialize();
	}
	
	@Override
	public final void setLabelVisible(String property, boolean visible) {
		// Each known property name selects an element kind and updates the matching MainOptions
		// flag, so the choice is kept for later; any other name returns without changing anything.
		ElementKind kind = null;
		if (property.equals("guard")) {
			kind = ElementKind.GUARD;
			MainOptions.showGuardLabels = visible;
		} else if (property.equals("select")) {
			kind = ElementKind.SELECT;
			MainOptions.showSelectionLabels = visible;
		} else if (property.equals("assign")) {
			kind = ElementKind.ASSIGNMENT;
			MainOptions.showUpdateLabels = visible;
		} else if (property.equals("sync")) {
			kind = ElementKind.SYNC;
			MainOptions.showSyncLabels = visible;
		} else if (property.equals("invariant")) {
			kind = ElementKind.INVARIANT;
			MainOptions.showInvariantLabels = visible;
		} else if (property.equals("exponentialrate")) {
			kind = ElementKind.EXPONENTIALRATE;
			MainOptions.showExponentialRateLabels = visible;
		} else if (property.equals("probability")) {
			kind = ElementKind.PROBABILITY;
			MainOptions.showProbabilityLabels = visible;		
		} else if (property.equals("comments")) {
			kind = ElementKind.COMMENTS;
			MainOptions.showCommentsLabels = visible;	
		} else return;
		// The view takes the kind's ordinal as its index, so changing the order of ElementKind
		// constants changes which figures this hides.
		view.setKindVisible(kind.ordinal(), visible);
	}
	
	/**
	 * Switches to the tool that suits the figure under the given position.
	 */
	@Override
	protected final void chooseToolAt(Point2D position) {
		// The tool id and sticky flag are saved only when nothing is saved yet, so repeated calls
		// keep the tool that was active before the first one.
		if (prevTool == null) {
			prevTool = getToolId();
			prevSticky = super.sticky;
		}
		int figureIndex = view.findFigureAt(position.getX(), position.getY());
		// Empty space picks the location tool, a transition picks the nail tool, a location or
		// branch point picks the transition tool, and any other figure picks the select tool, all
		// non-sticky.
		if (figureIndex == -1) {
			setTool("select-location-tool", false);
		} else {
			ElementKind kind = ElementKind.class.cast(view.getFigureKind(figureIndex));
			switch (kind) {
				case TRANSITION:
					setTool("select-nail-tool", false);
					break;
				case LOCATION:
				case BRANCH_POINT:
					setTool("select-transition-tool", false);
					break;
				default:
					setTool("select-select-tool", false);
					break;
			}
		}
	}
	
	@Override
	public final void setTool(String id, boolean sticky) {
		super.sticky = sticky;
		// Any current tool is cancelled before it is replaced, so a pending operation does not
		// carry over. An id not matched below leaves the current tool in place, and it is then
		// activated again.
		if (mode.getValue() != null)
			getTool().cancel();
		if ("select-select-tool".equals(id))
			mode.setValue(new SelectTool(this));
		else if ("select-nail-tool".equals(id))
			mode.setValue(new NailTool(this));
		else if ("select-transition-tool".equals(id))
			mode.setValue(new TransitionTool(this));
		else if ("select-location-tool".equals(id))
			mode.setValue(new LocationTool(this));
		else if ("select-branching-point-tool".equals(id))
			mode.setValue(new BranchingPointTool(this));
		getTool().activate();
	}	
	
	private static DataFlavor findSupportedFlavor(TransferHandler.TransferSupport support) {
		if (support.isDataFlavorSupported(TransferFormats.template.flavor))
			return TransferFormats.template.flavor;
		return null;
	}
	
	@Override
	public final boolean canImport(TransferHandler.TransferSupport support) {
		// The only flavor accepted is the template transfer flavor; findSupportedFlavor returns
		// null for anything else.
		support.getDataFlavors();
		if (findSupportedFlavor(support) != null)
			return true;
		return false;
	}

	@Override
	public final boolean importData(TransferHandler.TransferSupport support) {
		DataFlavor flavor = findSupportedFlavor(support);
		// When no supported flavor exists, the flavor is null and the match fails, so the method
		// returns false.
		if (TransferFormats.template.flavor.match(flavor)) {
			try {
				Template template = (Template) support.getTransferable().getTransferData(flavor);
				// The pasted template is cloned before merging, so the transferred object is not
				// itself inserted into the current template.
				Template copy = (Template) template.clone();
				// Figures added by the merge are taken to be those from the old count up to the
				// new count; with 5 before and 8 after, indices 5, 6 and 7 are selected.
				int countOfElementsBeforePaste = view.getFigureCount();
				boolean merged = Document.merge(copy, currentTemplate);				
				int countOfElementsAfterPaste = view.getFigureCount();
				if (merged) {
					selection.clear();
					for (int ii = countOfElementsBeforePaste; ii < countOfElementsAfterPaste; ++ii)
						selection.add(ii);
				}
				return merged;				
			} catch (CloneNotSupportedException ex) {
				ex.printStackTrace(System.err);
			} catch (UnsupportedFlavorException ex) {
				ex.printStackTrace(System.err);	
			} catch (IOException ex) {
				ex.printStackTrace(System.err);
			}
		}		
		// Any of the caught exceptions is printed to standard error and the paste is reported as
		// not done.
		return false;
	}
}
