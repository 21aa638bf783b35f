package app.diagram;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

/**
 * What the panel and model need from each per-kind renderer.
 */
public interface ElementRenderer
{
    public abstract void attachToPanel(DiagramPanel diagrampanel, ElementKind kind, Document document);

    public abstract void attachToModel(LscEditor lsceditor, HitTarget hittarget, Document document);

    public abstract void setDocument(Document document);

    public abstract void removeDocument(Document document);

    public abstract void attachTemplate(AbstractTemplate abstracttemplate);

    public abstract void detachTemplate(AbstractTemplate abstracttemplate);

    public abstract void paint(IndexedFlagTable indexedflagtable, int i, Graphics2D graphics2d);

    /**
     * x and y are in diagram coordinates of element i.
     */
    public abstract boolean hitTest(IndexedFlagTable indexedflagtable, int i, double x, double y);

    /**
     * flag true selects the element, false deselects it.
     */
    public abstract void updateSelection(IndexedFlagTable indexedflagtable, int i, boolean flag);
}
