/*
 * Paints a trace as a Gantt chart from a GanttViewModel: a time ruler across the top, one row per
 * process with a tinted box for each run of consecutive states in the same location, and a red
 * line at the current time. The view sets itself as the model's listener. Every model change and
 * every zoom step revalidates and repaints the view, and moves the shared scroll bar when the
 * current time is out of view. Time t maps to pixel LEFT + t × zoom.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/** The Gantt chart: one row per process, one box per stay in a location, on a time axis that zooms. */
public class GanttView extends JComponent {
    private static final int ROW = 20, TOP = 20, LEFT = 90;
    private GanttViewModel model;
    private final JScrollBar scrollBar;
    /** Pixels per time unit. */
    double zoom = 40;

    public GanttView(GanttViewModel model, JScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        setModel(model);
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    public void setModel(GanttViewModel m) {
        model = m;
        m.listener = this::changed;
        changed();
    }

    private void changed() {
        revalidate();
        repaint();
        int x = x(model.currentTime);
        // The bar centres the current time when it lies past the visible right edge or under the
        // label column at the left. For example, at x 500 with 300 pixels visible, the value
        // becomes 350.
        if (x > scrollBar.getValue() + scrollBar.getVisibleAmount() || x < scrollBar.getValue() + LEFT)
            scrollBar.setValue(x - scrollBar.getVisibleAmount() / 2);
    }

    private int x(double t) {
        return LEFT + (int) Math.round(t * zoom);
    }

    public void zoomIn() {
        zoom *= 1.5;
        changed();
    }

    public void zoomOut() {
        zoom /= 1.5;
        changed();
    }

    /** Makes the whole trace fit the visible width. */
    public void zoomFit() {
        // The visible width, less the label column and a 20-pixel gap, is divided by the chart's
        // end time. Both floors of 1 keep the zoom positive and avoid dividing by zero.
        zoom = Math.max(1, getVisibleRect().width - LEFT - 20) / Math.max(1, model.end());
        changed();
    }

    @Override
    public Dimension getPreferredSize() {
        // The width reaches one time unit past the end; the height holds the ruler and one row per
        // process.
        return new Dimension(x(model.end() + 1) + 20, TOP + model.processes.length * ROW + 4);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        FontMetrics fm = g.getFontMetrics();
        double end = model.end() + 1;
        // Ruler ticks are at least 50 pixels apart: at zoom 40 the step is ceil(1.25) = 2 time
        // units.
        int step = Math.max(1, (int) Math.ceil(50 / zoom));
        g.setColor(Color.GRAY);
        for (int t = 0; t <= end; t += step) {
            g.drawLine(x(t), TOP - 4, x(t), TOP);
            g.drawString(Integer.toString(t), x(t) + 2, TOP - 6);
        }
        int n = model.times.length;
        for (int p = 0; p < model.processes.length; p++) {
            int y = TOP + p * ROW, base = y + (ROW + fm.getAscent()) / 2 - 2;
            g.setColor(Color.BLACK);
            g.drawString(model.processes[p], 4, base);
            for (int k = 0; k < n; k++) {
                // a stay lasts until the next state with another location, or to the chart's end
                String name = model.locations[k][p];
                // j stops at the first later state whose location differs, so states k to j−1 form
                // one box.
                int j = k + 1;
                while (j < n && model.locations[j][p].equals(name))
                    j++;
                int x0 = x(model.times[k]), w = Math.max(2, x(j < n ? model.times[j] : model.end()) - x0);
                // The hue comes from the low 8 bits of the name's hash, so equal names always get
                // the same pale colour.
                g.setColor(Color.getHSBColor((name.hashCode() & 255) / 255f, 0.25f, 1f));
                g.fillRect(x0, y + 2, w, ROW - 4);
                g.setColor(Color.DARK_GRAY);
                g.drawRect(x0, y + 2, w, ROW - 4);
                // A name is drawn only where it fits inside its box with a small margin.
                if (fm.stringWidth(name) < w - 4)
                    g.drawString(name, x0 + 3, base);
                // Together with the loop's k++, this moves k to j, the first state of the next
                // run.
                k = j - 1;
            }
        }
        g.setColor(Color.RED);
        g.drawLine(x(model.currentTime), TOP, x(model.currentTime), getHeight());
    }
}
