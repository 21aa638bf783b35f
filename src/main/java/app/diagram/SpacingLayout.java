/*
 * Arranges a container's visible children left to right in wrapped rows, each at its preferred
 * size, with hgap before every child and vgap above every row. A single pass, place, serves both
 * sizing and layout: the size queries run it without moving anything and layoutContainer runs it
 * setting bounds, so the reported size matches the placement. Inside a viewport the wrap width is
 * the viewport's, so the panel grows downward rather than sideways.
 */
package app.diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JViewport;

/** Lays the visible children out in rows wrapped at the available width (axis 0, the only one used). */
public class SpacingLayout implements LayoutManager {
    private final int hgap, vgap;

    public SpacingLayout(int axis, int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return place(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return place(parent, false);
    }

    public void layoutContainer(Container parent) {
        place(parent, true);
    }

    private Dimension place(Container parent, boolean apply) {
        Insets in = parent.getInsets();
        // in a scroll pane the width to wrap at is the viewport's
        int width = parent.getParent() instanceof JViewport ? parent.getParent().getWidth() : parent.getWidth();
        // The leading hgap is taken from the width up front; e.g. width 300, insets 5 and 5, hgap
        // 10 leave 280.
        int avail = width - in.left - in.right - hgap;
        int x = 0, y = 0, rowHeight = 0, maxX = 0;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            // The x > 0 test keeps a child wider than avail on its own row instead of wrapping
            // before it onto an empty row.
            if (x > 0 && x + d.width > avail) {
                y += rowHeight + vgap;
                x = rowHeight = 0;
            }
            if (apply)
                c.setBounds(in.left + hgap + x, in.top + vgap + y, d.width, d.height);
            x += d.width + hgap;
            rowHeight = Math.max(rowHeight, d.height);
            maxX = Math.max(maxX, x);
        }
        // The width is the widest row (each child counted with its trailing gap) plus the leading
        // gap; the height adds vgap above the first row and below the last.
        return new Dimension(maxX + hgap + in.left + in.right, y + rowHeight + 2 * vgap + in.top + in.bottom);
    }
}
