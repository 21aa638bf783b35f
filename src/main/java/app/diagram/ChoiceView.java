/*
 * Paints the choice model's transitions as rows ROW pixels high. Left of AXIS, each row shows the
 * transition's delay interval as a bar on a time axis shared by all rows; right of AXIS it shows
 * the text from text(t). span sets the axis scale and is computed on every x and timeAt call, so
 * pixel and time conversions always agree. A red line marks the chosen delay and a dashed grey
 * line the invariant bound. The view listens to its model, laying itself out again when the model
 * updates and repainting when the selection changes.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JComponent;
import javax.swing.UIManager;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

/** One row per transition: its delay interval drawn on a time axis (with the chosen delay), then its edges. */
public class ChoiceView extends JComponent implements ChoiceModelListener {
    /**
     * ROW is the row height in pixels; AXIS is the width of the time axis, and the texts start at
     * AXIS + 4.
     */
    static final int ROW = 22, AXIS = 160;
    final ChoiceViewModel model;

    public ChoiceView(ChoiceViewModel model) {
        this.model = model;
        model.addListener(this);
        setOpaque(true);
        setBackground(UIManager.getColor("List.background"));
    }

    static String bound(Limit l) {
        // A null bound is unbounded and shows as the infinity sign; other bounds lose trailing
        // zeros, so 2.50 shows as 2.5, and toPlainString keeps 10 from showing as 1E+1.
        return l.getValue() == null ? "\u221e" : l.getValue().stripTrailingZeros().toPlainString();
    }

    static String text(ConcreteTransition t) {
        StringBuilder b = new StringBuilder();
        for (SystemEdgeSelect e : t.getEdges()) {
            Object sync = e.getEdge().getPropertyValue("synchronisation");
            // Edges are joined by ", ", each shown as "process: source → target" plus its
            // synchronisation when that is non-empty.
            b.append(b.length() > 0 ? ", " : "").append(e.getProcess().getName()).append(": ")
                .append(TraceCellRenderer.nameOf(e.getEdge().getSource())).append(" \u2192 ")
                .append(TraceCellRenderer.nameOf(e.getEdge().getTarget()));
            if (sync != null && !sync.toString().isEmpty())
                b.append(' ').append(sync);
        }
        // A strict start opens with "(", otherwise "["; the end closes with ")" when strict or
        // unbounded. Example: a closed start at 0 and a strict end at 5 give "[0, 5)".
        Limit s = t.getStartSelect(), e = t.getEndSelect();
        return b.append("  ").append(s.isStrict() ? '(' : '[').append(bound(s)).append(", ")
            .append(bound(e)).append(e.isStrict() || e.getValue() == null ? ')' : ']').toString();
    }

    /** The end of the time axis: a little past every finite bound and the delay. */
    private double span() {
        // Starting from the delay keeps the red marker on the axis.
        double m = model.delay.doubleValue();
        if (model.invariant != null && model.invariant.getValue() != null)
            m = Math.max(m, model.invariant.getValue().doubleValue());
        for (ConcreteTransition t : model.transitions)
            for (Limit l : new Limit[] {t.getStartSelect(), t.getEndSelect()})
                if (l.getValue() != null)
                    m = Math.max(m, l.getValue().doubleValue());
        // Adds 25% headroom plus 1, rounded up: a largest bound of 8 gives ceil(11) = 11, and an
        // empty model with delay 0 gives 1, so the scale is never zero.
        return Math.ceil(m * 1.25 + 1);
    }

    private int x(double t) {
        // 6 pixels of margin on each side leave AXIS - 12 = 148 pixels of axis; with span 11, t =
        // 5.5 maps to 6 + 74 = 80.
        return 6 + (int) Math.round(t / span() * (AXIS - 12));
    }

    /** The time at x on the axis (left of the texts), or null right of it. */
    public BigDecimal timeAt(int x) {
        // The inverse of x, clamped at 0 and rounded half up to one decimal: with span 11, x 80
        // gives 74 * 11 / 148 = 5.5.
        return x >= AXIS ? null : BigDecimal.valueOf(Math.max(0, (x - 6) * span() / (AXIS - 12))).setScale(1, RoundingMode.HALF_UP);
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int w = 100;
        for (ConcreteTransition t : model.transitions)
            w = Math.max(w, fm.stringWidth(text(t)));
        // At least one row high even with no transitions, and at least 100 pixels for the texts.
        return new Dimension(AXIS + w + 8, Math.max(1, model.transitions.length) * ROW);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < model.transitions.length; i++) {
            ConcreteTransition t = model.transitions[i];
            int y = i * ROW;
            if (i == model.selectedIndex) {
                g.setColor(UIManager.getColor("List.selectionBackground"));
                g.fillRect(0, y, getWidth(), ROW);
            }
            // Text is grey when the view is disabled or the transition cannot be selected.
            g.setColor(isEnabled() && t.isSelectable() ? getForeground() : Color.GRAY);
            g.drawString(text(t), AXIS + 4, y + (ROW + fm.getAscent()) / 2 - 2);
            Limit s = t.getStartSelect(), e = t.getEndSelect();
            // An unbounded end runs the bar to the edge of the axis.
            int x0 = x(s.getValue().doubleValue()), x1 = e.getValue() == null ? AXIS : x(e.getValue().doubleValue());
            int cy = y + ROW / 2;
            g.setColor(t.isSelectable() ? new Color(0, 140, 0) : Color.GRAY);
            // At least 1 pixel wide, so a single-point interval still shows.
            g.fillRect(x0, cy - 2, Math.max(1, x1 - x0), 4);
            mark(g, x0, cy, s.isStrict());
            // An unbounded end gets no mark.
            if (e.getValue() != null)
                mark(g, x1, cy, e.isStrict());
        }
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(AXIS, 0, AXIS, getHeight());
        if (model.invariant != null && model.invariant.getValue() != null) {
            int xi = x(model.invariant.getValue().doubleValue());
            // Dashes 3 pixels long, repeated every 6.
            for (int y = 0; y < getHeight(); y += 6)
                g.drawLine(xi, y, xi, y + 3);
        }
        g.setColor(Color.RED);
        int xd = x(model.delay.doubleValue());
        g.drawLine(xd, 0, xd, getHeight());
    }

    private static void mark(Graphics g, int x, int y, boolean open) {
        // A strict bound is a hollow circle and a closed bound a filled dot.
        if (open)
            g.drawOval(x - 3, y - 3, 6, 6);
        else
            g.fillOval(x - 3, y - 3, 7, 7);
    }

    @Override
    public void onModelUpdated() {
        // revalidate is needed because the preferred size depends on the transitions' texts.
        revalidate();
        repaint();
    }

    @Override
    public void onModelReplaced(ChoiceViewModel m) {
    }

    @Override
    public void onEdgesChanged() {
        repaint();
    }

    @Override
    public void onSelectionCleared() {
        repaint();
    }
}
