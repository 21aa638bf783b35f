/*
 * Defines a renderer for one kind of element. It is attached to a panel or editor together with
 * the kind it serves and a document, and it is given templates to attach or detach. For entry i of
 * an IndexedFlagTable it paints, hit-tests and updates selection.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

public interface ElementRenderer
{
    public abstract void attachToPanel(DiagramPanel panel, ElementKind kind, Document document);

    public abstract void attachToModel(LscEditor model, HitTarget kind, Document document);

    public abstract void setDocument(Document document);

    public abstract void removeDocument(Document document);

    public abstract void attachTemplate(AbstractTemplate template);

    public abstract void detachTemplate(AbstractTemplate template);

    public abstract void paint(IndexedFlagTable table, int i, Graphics2D g);

    public abstract boolean hitTest(IndexedFlagTable table, int i, double x, double y);

    /**
     * selected true selects the element, false deselects it.
     */
    public abstract void updateSelection(IndexedFlagTable table, int i, boolean selected);
}
