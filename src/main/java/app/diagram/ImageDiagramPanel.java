/*
 * A diagram panel whose getGraphics returns the Graphics it was built with, so renderImage can
 * measure the layout off-screen; figure kinds come straight from the element table.
 */
package app.diagram;

import java.awt.Graphics;
import java.util.Map;

final class ImageDiagramPanel extends DiagramPanel
{
    private Graphics graphics;

    ImageDiagramPanel(Map map, Graphics graphics)
    {
        super(map);
        this.graphics = graphics;
    }

    @Override
    public final Graphics getGraphics()
    {
        return graphics;
    }

    @Override
    public final Enum getFigureKind(int i)
    {
        return super.getElementType(i);
    }
}
