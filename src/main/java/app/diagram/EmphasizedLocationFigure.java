/*
 * A location figure that paints one chosen element in EMPH_COL and uses the base color for all
 * others; setEmphasized changes which element that is.
 */
package app.diagram;

import com.talvitec.model.core2.Element;

import java.awt.Color;

public final class EmphasizedLocationFigure extends LocationFigure
{
    private Element emphasizedElement;

    /**
     * No label renderers are given, and the priority argument is ignored.
     */
    public EmphasizedLocationFigure(int priority)
    {
        super(10, null, null, null, null);
        emphasizedElement = null;
    }

    @Override
    public final Color pickColor(IndexedFlagTable table, int i, Color color)
    {
        if (table.objects[i] == emphasizedElement)
            return EMPH_COL;
        else
            return super.pickColor(table, i, color);
    }

    private void refreshEmphasis()
    {
        IndexedFlagTable table = getTableFor(emphasizedElement);
        // Nothing is repainted when getTableFor gives null.
        if (table != null)
            view.repaintEntry(table.indexOf(emphasizedElement, kind));
    }

    public final void setEmphasized(Element element)
    {
        if (emphasizedElement != element)
        {
            // Repainting before the swap redraws the old element without emphasis; repainting
            // after it draws the new one emphasized.
            refreshEmphasis();
            emphasizedElement = element;
            refreshEmphasis();
        }
    }
}
