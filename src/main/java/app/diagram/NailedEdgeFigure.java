/*
 * Draws edge nails, adding and removing them through two visitors that walk a template or an
 * inserted or removed child. addListeners hooks an insertion listener on the #edge element, so
 * children added or removed there pass through those visitors. It also hooks a property listener
 * on the #nail element and its x and y properties, so changes there update the figure.
 * removeListeners unhooks the same set.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

public final class NailedEdgeFigure extends NailFigureBase
{
    /**
     * These are visible to NailInsertionListener in the same package, which runs them on inserted
     * and removed children; they are built once per figure, before the constructor body runs.
     */
    protected Visitor       attachVisitor = new NailAttachVisitor(this);
    protected Visitor       detachVisitor = new NailDetachVisitor(this);
    private EventListener   nailInsertionListener;
    private EventListener   nailPropertyListener;

    /**
     * The priority argument is ignored; the base is always built with 4.
     */
    public NailedEdgeFigure(int priority)
    {
        super(4);
        nailInsertionListener = new NailInsertionListener(this);
        nailPropertyListener = new NailPropertyListener(this);
    }

    @Override
    public final void attachTemplate(AbstractTemplate template)
    {
        template.acceptSafe(attachVisitor);
    }

    /**
     * Runs the detach visitor over the template's nails.
     */
    @Override
    public final void detachTemplate(AbstractTemplate template)
    {
        template.acceptSafe(detachVisitor);
    }

    @Override
    public final void addListeners(Element element)
    {
        Element edge = (Element) element.getPropertyValue("#edge");
        // Both listener methods find the nail the same way, through #edge and then #nail.
        Element nail = (Element) edge.getPropertyValue("#nail");
        edge.addListener(nailInsertionListener);
        nail.addListener(nailPropertyListener);
        nail.getProperty("x").addListener(nailPropertyListener);
        nail.getProperty("y").addListener(nailPropertyListener);
    }

    /**
     * Must remove exactly what addListeners registered.
     */
    @Override
    public final void removeListeners(Element element)
    {
        Element edge = (Element) element.getPropertyValue("#edge");
        Element nail = (Element) edge.getPropertyValue("#nail");
        edge.removeListener(nailInsertionListener);
        nail.removeListener(nailPropertyListener);
        nail.getProperty("x").removeListener(nailPropertyListener);
        nail.getProperty("y").removeListener(nailPropertyListener);
    }
}
