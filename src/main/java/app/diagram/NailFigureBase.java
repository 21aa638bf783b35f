package app.diagram;

import com.talvitec.model.core2.Element;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Renderer of an edge's nails: a small square drawn while the nail or its edge is selected or
 * hovered.
 */
public abstract class NailFigureBase extends LayeredRenderer {
    public NailFigureBase(int priority) {
        super(priority, 4);
    }

    @Override
    public void paint(IndexedFlagTable table, int i, Graphics2D g) {
        // Nails are drawn only while focused, hovered or selected; otherwise paint draws nothing.
        if (table.isFocused(i) || table.isHovered(i) || table.isSelected(i)) {
            Element nail = (Element) table.objects[i];
            g.setColor(pickColor(table, i, EDGE_COL));
            // A 5 by 5 square centred on the nail, 2.5 either side of its point.
            g.fill(new Rectangle2D.Double(nail.getX() - 2.5, nail.getY() - 2.5, 5, 5));
        }
    }
}
