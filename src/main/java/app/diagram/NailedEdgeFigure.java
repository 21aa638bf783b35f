package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

/**
 * Renderer for edge nails that follows insertion, removal and movement of nails.
 */
public final class NailedEdgeFigure extends NailFigureBase
{
    /**
     * The insertion listener reuses these visitors, so they stay fixed for the figure's lifetime.
     */
    protected Visitor       attachVisitor = new NailAttachVisitor(this);
    protected Visitor       detachVisitor = new NailDetachVisitor(this);
    private EventListener   nailInsertionListener;
    private EventListener   nailPropertyListener;

    /**
     * The i argument is ignored; the base is always built with 4.
     */
    public NailedEdgeFigure(int i)
    {
        super(4);
        nailInsertionListener = new NailInsertionListener(this);
        nailPropertyListener = new NailPropertyListener(this);
    }

    @Override
    public final void attachTemplate(AbstractTemplate abstracttemplate)
    {
        abstracttemplate.acceptSafe(attachVisitor);
    }

    /**
     * Runs the detach visitor over the template's nails.
     */
    @Override
    public final void detachTemplate(AbstractTemplate abstracttemplate)
    {
        abstracttemplate.acceptSafe(detachVisitor);
    }

    /**
     * The edge listener catches nails being inserted or removed; the nail listener catches changes
     * to the nail and to its x and y.
     */
    @Override
    public final void addListeners(Element element)
    {
        Element element1;
        Element element2 = (Element) (element1 = (Element) element.getPropertyValue("#edge")).getPropertyValue("#nail");
        element1.addListener(nailInsertionListener);
        element2.addListener(nailPropertyListener);
        element2.getProperty("x").addListener(nailPropertyListener);
        element2.getProperty("y").addListener(nailPropertyListener);
    }

    /**
     * Must remove exactly what addListeners registered.
     */
    @Override
    public final void removeListeners(Element element)
    {
        Element element1;
        Element element2 = (Element) (element1 = (Element) element.getPropertyValue("#edge")).getPropertyValue("#nail");
        element1.removeListener(nailInsertionListener);
        element2.removeListener(nailPropertyListener);
        element2.getProperty("x").removeListener(nailPropertyListener);
        element2.getProperty("y").removeListener(nailPropertyListener);
    }
}
