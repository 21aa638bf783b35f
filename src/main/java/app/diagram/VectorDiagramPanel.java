/*
 * A diagram panel whose getGraphics returns the FreeHEP VectorGraphics it was built with, so
 * exportVector can lay the diagram out against it; figure kinds come straight from the element
 * table.
 */
package app.diagram;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

final class VectorDiagramPanel extends DiagramPanel
{
    private VectorGraphics graphics;

    VectorDiagramPanel(Map map, VectorGraphics graphics)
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
