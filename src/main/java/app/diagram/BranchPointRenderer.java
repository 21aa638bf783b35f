/*
 * Shows branch points in the diagram. Attaching a template walks it and inserts each branch point,
 * and detaching removes them. Listeners on the template's branch point prototype and on its x and
 * y properties report changes.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

public final class BranchPointRenderer extends LayeredRenderer {

    public BranchPointRenderer(int priority) {
        super(12, 5);
    }

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        template.acceptSafe(new BranchPointShowVisitor(this));
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        template.acceptSafe(new BranchPointHideVisitor(this));
    }

    @Override
    public final void addListeners(Element element) {
        Element branchPoint = (Element) element.getPropertyValue("#branchpoint");
        branchPoint.addListener(listener);
        // Coordinates are watched separately so that moves also reach the listener.
        branchPoint.getProperty("x").addListener(listener);
        branchPoint.getProperty("y").addListener(listener);
    }

    @Override
    public final void removeListeners(Element element) {
        Element branchPoint = (Element) element.getPropertyValue("#branchpoint");
        // Must remove the same listener object that addListeners registered.
        branchPoint.removeListener(listener);
        branchPoint.getProperty("x").removeListener(listener);
        branchPoint.getProperty("y").removeListener(listener);
    }

    @Override
    public final void updateSelection(IndexedFlagTable t, int i, boolean selected) {
        // Selection is shown through the focus flag, which pickColor draws in a brighter color.
        t.setFocused(i, selected);
        view.repaintEntry(i);
    }
}
