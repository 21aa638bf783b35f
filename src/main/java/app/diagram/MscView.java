/*
 * Paints the trace list as a scrollable chart, with one COL-wide column and gray lifeline per
 * process of the held system and one ROW-high band per list row below TOP. Changes to the list
 * model revalidate and repaint it, and selection changes repaint it. Each row's locations and
 * edges come from TraceCellRenderer.
 */
package app.diagram;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Message sequence chart of a trace: one lifeline per process and one line per trace row; a state
 * row names the locations, a transition row draws an arrow from the sending process to the others.
 */
public class MscView extends JScrollPane {
    private static final int COL = 120, ROW = 18, TOP = 22;
    private final SystemHolder holder;
    private final ListModel model;
    private final ListSelectionModel selection;
    private final JComponent chart = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            paintChart(g);
        }

        @Override
        public Dimension getPreferredSize() {
            TalvitecSystem sys = (TalvitecSystem) holder.get();
            // For example, 3 processes and 10 rows give 360 by 202. A null system gives width 0.
            return new Dimension(sys == null ? 0 : sys.getNoOfProcesses() * COL, TOP + model.getSize() * ROW);
        }
    };

    public MscView(SystemHolder holder, ListModel model, ListSelectionModel selection) {
        this.holder = holder;
        this.model = model;
        this.selection = selection;
        setViewportView(chart);
        chart.setInheritsPopupMenu(true);
        // Any change in row count alters the preferred height, so revalidate comes before repaint.
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                contentsChanged(e);
            }

            public void intervalRemoved(ListDataEvent e) {
                contentsChanged(e);
            }

            public void contentsChanged(ListDataEvent e) {
                chart.revalidate();
                chart.repaint();
            }
        });
        selection.addListSelectionListener(e -> chart.repaint());
    }

    private void paintChart(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, chart.getWidth(), chart.getHeight());
        TalvitecSystem sys = (TalvitecSystem) holder.get();
        int rows = model.getSize();
        for (int i = 0; sys != null && i < sys.getNoOfProcesses(); i++) {
            g.setColor(Color.BLACK);
            g.drawString(sys.getProcess(i).getName(), x(i) + 4, TOP - 6);
            g.setColor(Color.GRAY);
            g.drawLine(x(i), TOP, x(i), TOP + rows * ROW);
        }
        for (int r = 0; r < rows; r++) {
            Object row = model.getElementAt(r);
            // y is the middle of the row's band: row 2 gives 22 + 36 + 9 = 67.
            int y = TOP + r * ROW + ROW / 2;
            if (selection.isSelectedIndex(r)) {
                g.setColor(new Color(200, 220, 255));
                g.fillRect(0, y - ROW / 2, chart.getWidth(), ROW);
            }
            SystemLocation[] locs = TraceCellRenderer.locationsOf(row);
            SystemEdgeSelect[] edges = TraceCellRenderer.edgesOf(row);
            g.setColor(Color.DARK_GRAY);
            for (int i = 0; locs != null && i < locs.length; i++)
                g.drawString(TraceCellRenderer.nameOf(locs[i].getLocation()), x(i) + 4, y + 5);
            if (edges == null || edges.length == 0)
                continue;
            // The sender is the last edge whose synchronisation ends with "!"; if there is none,
            // the first edge is taken.
            int from = 0;
            for (int k = 0; k < edges.length; k++)
                if (String.valueOf(edges[k].getEdge().getPropertyValue("synchronisation")).trim().endsWith("!"))
                    from = k;
            int x0 = x(edges[from].getProcess().getIndex());
            g.setColor(Color.BLUE);
            g.fillRect(x0 - 3, y - 3, 7, 7);
            for (int k = 0; k < edges.length; k++) {
                // d turns the barbs back toward the sender: a receiver right of x0 gets d = -6.
                int x1 = x(edges[k].getProcess().getIndex()), d = x1 > x0 ? -6 : 6;
                // The sender's own column gets no arrow.
                if (x1 == x0)
                    continue;
                g.drawLine(x0, y, x1, y);
                g.drawLine(x1, y, x1 + d, y - 4);
                g.drawLine(x1, y, x1 + d, y + 4);
                // Each arrow is labelled with the sender's synchronisation, 8 pixels right of its
                // left end.
                g.drawString(String.valueOf(edges[from].getEdge().getPropertyValue("synchronisation")), Math.min(x0, x1) + 8, y - 2);
            }
        }
    }

    private static int x(int process) {
        // Process 2 gives 2 * 120 + 60 = 300, the middle of its column.
        return process * COL + COL / 2;
    }
}
