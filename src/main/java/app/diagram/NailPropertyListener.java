/*
 * Keeps the nailed edge figure in step with nail events. A property change updates the element
 * that owns the property, and an insertion or removal inserts or removes the child directly.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

final class NailPropertyListener extends AbstractEventListener
{
    private NailedEdgeFigure figure;

    NailPropertyListener(NailedEdgeFigure figure)
    {
        this.figure = figure;
    }

    public final void propertyChanged(Property property, String name, Object oldValue, Object newValue)
    {
        Element element = property.getParent();
        figure.updateElement(element);
    }

    public final void afterInsertion(Node parent, Node child)
    {
        // The child is cast to Nail, so a child of any other type throws ClassCastException.
        figure.insertElement((Nail) child);
    }

    public final void beforeRemoval(Node parent, Node child)
    {
        figure.removeElement((Nail) child);
    }
}
