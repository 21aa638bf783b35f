/*
 * Sets up the scenario-chart canvas with one renderer per HitTarget kind, every kind visible, and
 * a table whose entry kinds are read from the upper bits of each entry's flags. Switching
 * documents detaches each renderer from the old document, drops the root and table, then attaches
 * each renderer to the new document under its own kind and repaints.
 */
package app.diagram;

import com.talvitec.model.core2.Document;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The canvas of a scenario chart, the sibling of DiagramPanel; its entries' kinds are HitTarget. */
public class LscEditor extends DrawingCanvas {
    public LscEditor() {
        // prechart lowest, messages on top
        renderers = new HashMap();
        renderers.put(HitTarget.PRECHART, new ChartFigure(12));
        renderers.put(HitTarget.INSTANCE, new ChartFigure(10));
        renderers.put(HitTarget.CONDITION, new ChartFigure(8));
        renderers.put(HitTarget.UPDATE, new ChartFigure(8));
        renderers.put(HitTarget.MESSAGE, new ChartFigure(6));
        visibleKinds = new boolean[HitTarget.values().length];
        Arrays.fill(visibleKinds, true);
        elements = new Table();
    }

    /** The renderers leave the old document's charts and follow the new one's. */
    @Override
    public void setDocument(Document document) {
        // Passing the same document again returns early, so the renderers are not detached and
        // attached twice.
        if (document == this.document)
            return;
        if (this.document != null)
            for (Object r : renderers.values())
                ((ElementRenderer) r).removeDocument(this.document);
        this.document = document;
        // The root and the table belong to the old document and are rebuilt for the new one.
        root = null;
        elements = new Table();
        if (document != null)
            for (Object o : renderers.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                ((ElementRenderer) entry.getValue()).attachToModel(this, (HitTarget) entry.getKey(), document);
            }
        repaint();
    }

    @Override
    public Enum elementTypeAt(int ordinal) {
        // Ordinals index HitTarget.values(), so an ordinal outside that range throws
        // ArrayIndexOutOfBoundsException.
        return HitTarget.values()[ordinal];
    }

    private static final class Table extends IndexedFlagTable {
        Table() {
            kinds = HitTarget.values();
        }

        @Override
        public Enum kindAt(int index) {
            // The kind ordinal sits above bit 16 of the flags. For example, flags 0x20005 give
            // kinds[2].
            return kinds[flags[index] >> 16];
        }
    }
}
