/*
 * Shows a template's diagram by handing each element to the renderer mapped to its ElementKind,
 * skipping kinds that are switched off, and can also render a template off-screen. setDocument
 * passes the outgoing document to every renderer's setDocument, then attaches each renderer to the
 * new document; relayout lays the content out and centres it in a viewport. exportVector and
 * renderImage build a panel bound to a fixed Graphics and set zoom, document and template to
 * measure the preferred size, then print into a target of that size. updateNodeCount and
 * adjustNodeCount change two counters packed into each packedInfo entry.
 */
package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

public class DiagramPanel extends DrawingCanvas implements Constants, DiagramControl
{
    /**
     * Holds the values j that updateNodeCount appends when a location's getLowInfo is 0 as its
     * count rises, and pops from the end when the count falls to 0 or below; edgeIndices does the
     * same for edges.
     */
    private ArrayList locationIndices;
    private ArrayList edgeIndices;

    /**
     * The map is copied, so later changes to the caller's map don't reach the panel. Every kind
     * starts visible, and only the eight kinds listed below then follow MainOptions, so LOCATION,
     * TRANSITION, STATENAME and the other figure kinds stay visible unless changed later.
     */
    public DiagramPanel(Map map)
    {
        locationIndices = new ArrayList();
        edgeIndices = new ArrayList();
        renderers = new HashMap(map);
        visibleKinds = new boolean[ElementKind.valuesCopy().length];
        Arrays.fill(visibleKinds, true);
        elements = new TypedElementArray();
        setKindVisible(ElementKind.SELECT.ordinal(), MainOptions.showSelectionLabels);
        setKindVisible(ElementKind.GUARD.ordinal(), MainOptions.showGuardLabels);
        setKindVisible(ElementKind.SYNC.ordinal(), MainOptions.showSyncLabels);
        setKindVisible(ElementKind.ASSIGNMENT.ordinal(), MainOptions.showUpdateLabels);
        setKindVisible(ElementKind.PROBABILITY.ordinal(), MainOptions.showProbabilityLabels);
        setKindVisible(ElementKind.INVARIANT.ordinal(), MainOptions.showInvariantLabels);
        setKindVisible(ElementKind.EXPONENTIALRATE.ordinal(), MainOptions.showExponentialRateLabels);
        setKindVisible(ElementKind.COMMENTS.ordinal(), MainOptions.showCommentsLabels);
    }

    @Override
    public final void setDocument(Document document)
    {
        // A call with the current document does nothing, so renderers are not attached twice.
        if (document != this.document)
        {
            if (this.document != null)
            {
                // This runs before the field changes, so each renderer's setDocument receives the
                // outgoing document.
                for (Iterator iterator = renderers.values().iterator(); iterator.hasNext(); ((ElementRenderer)iterator.next()).setDocument(this.document));
            }
            this.document = document;
            // Clearing root sends relayout to its empty branch until root is set again.
            root = null;
            if (this.document != null)
            {
                for (Iterator iterator = renderers.entrySet().iterator(); iterator.hasNext();)
                {
                    // Each renderer is attached under the key it is mapped to, so it learns which
                    // ElementKind it serves.
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    ((ElementRenderer)entry.getValue()).attachToPanel(this, ElementKind.class.cast(entry.getKey()), this.document);
                }

            }
            repaint();
        }
    }

    /**
     * If keep is false the element table is rebuilt from scratch before laying out.
     */
    @Override
    protected final void relayout(boolean keep)
    {
        if (!keep)
            elements = new TypedElementArray();
        if (root != null)
        {
            layoutContent(keep);
            if (getParent() instanceof JViewport)
            {
                JViewport viewport = (JViewport)getParent();
                Dimension dimension = viewport.getExtentSize();
                // Dividing the extent by zoom gives the visible area in diagram units: an
                // 800-pixel-wide view at zoom 2 covers 400.
                double visibleWidth = (double)dimension.width / zoom;
                double visibleHeight = (double)dimension.height / zoom;
                // If more is visible than the content right of offsetX, offsetX moves back by half
                // the surplus. For example, visible 400, content 300 and offset 0 give an offset
                // of -50, which centres the content.
                if (visibleWidth > contentWidth - offsetX)
                    offsetX -= (visibleWidth - contentWidth + offsetX) / 2D;
                if (visibleHeight > contentHeight - offsetY)
                    offsetY -= (visibleHeight - contentHeight + offsetY) / 2D;
            }
        } else
        {
            contentHeight = contentWidth = 1.0D;
            offsetX = offsetY = 0.0D;
        }
        revalidate();
        refreshLayers();
        repaint();
    }

    /**
     * Builds new renderers for twelve kinds on each call, so every exported panel has its own set;
     * NAIL, START and END get no entry. Text kinds get a #location or #edge prototype key, a
     * property name and the translator.
     */
    static Map createRenderers(Translator translator)
    {
        Map map = new HashMap();
        map.put(ElementKind.STATENAME, new TranslatedTextProperty(10, "#location", "name", translator));
        map.put(ElementKind.INVARIANT, new TranslatedTextProperty(10, "#location", "invariant", translator));
        map.put(ElementKind.EXPONENTIALRATE, new TranslatedTextProperty(10, "#location", "exponentialrate", translator));
        map.put(ElementKind.SELECT, new TranslatedTextProperty(10, "#edge", "select", translator));
        map.put(ElementKind.GUARD, new TranslatedTextProperty(10, "#edge", "guard", translator));
        map.put(ElementKind.ASSIGNMENT, new TranslatedTextProperty(10, "#edge", "assignment", translator));
        map.put(ElementKind.SYNC, new TranslatedTextProperty(10, "#edge", "synchronisation", translator));
        map.put(ElementKind.PROBABILITY, new TranslatedTextProperty(10, "#edge", "probability", translator));
        map.put(ElementKind.TRANSITION, new HighlightedTransitionFigure(8));
        map.put(ElementKind.LOCATION, new EmphasizedLocationFigure(10));
        map.put(ElementKind.BRANCH_POINT, new BranchPointRenderer(12));
        map.put(ElementKind.COMMENTS, new CommentRenderer(10));
        return map;
    }

    public static Dimension exportVector(Template template, OutputStream out, ExportFormat format, UserProperties properties, Translator translator, double zoom)
    {
        Map map = createRenderers(translator);
        // first pass measures the diagram, the second one writes it out
        VectorGraphics vectorgraphics = format.createVectorGraphics(new ExportOptions(), new Dimension(10, 10));
        DiagramPanel panel = new VectorDiagramPanel(map, vectorgraphics);
        vectorgraphics.startExport();
        panel.setVisible(true);
        panel.setZoom(zoom);
        // The template is set after the document because setDocument resets root to null whenever
        // the document changes.
        panel.setDocument(template.getDocument());
        panel.setTemplate(template);
        vectorgraphics.endExport();
        // The size measured by the first pass sizes the real output graphics and is also returned
        // to the caller.
        Dimension dimension = panel.getPreferredSize();
        VectorGraphics graphics = format.createVectorGraphics(out, dimension);
        if (properties != null)
        {
            // The preview is added only when the properties carry the Talvitec.Encapsulated key,
            // and properties are applied before startExport; with null properties neither step
            // happens.
            if (properties.containsKey("Talvitec.Encapsulated"))
                EncapsulatedPreview.addPreview(properties, dimension);
            graphics.setProperties(properties);
        }
        graphics.startExport();
        panel.print(graphics);
        graphics.endExport();
        // Clearing the document runs each renderer's setDocument and drops root, so the panel no
        // longer holds the template's document.
        panel.setDocument(null);
        return dimension;
    }

    /**
     * A 10 by 10 indexed image supplies graphics for measuring; the output uses TYPE_INT_ARGB_PRE at
     * the measured size.
     */
    public static Image renderImage(Template template, Translator translator, double zoom)
    {
        Map map = createRenderers(translator);
        BufferedImage measuring = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
        DiagramPanel panel = new ImageDiagramPanel(map, measuring.getGraphics());
        panel.setVisible(true);
        panel.setZoom(zoom);
        panel.setDocument(template.getDocument());
        panel.setTemplate(template);
        Dimension dimension = panel.getPreferredSize();
        // Width and height are truncated to int; BufferedImage rejects a zero or negative size
        // with IllegalArgumentException.
        Image image = new BufferedImage((int)dimension.getWidth(), (int)dimension.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
        // print draws into the image's graphics, not into the measuring graphics that getGraphics
        // returns.
        panel.print(image.getGraphics());
        panel.setDocument(null);
        return image;
    }

    @Override
    public final void resetCounts()
    {
        // Zeroes both packed counters of every entry, the shared count and both index lists, but
        // leaves enabled as it is; reset also clears enabled.
        for (int i = elements.packedInfo.length - 1; i >= 0; i--)
            elements.packedInfo[i] = 0;

        count = 0;
        locationIndices.clear();
        edgeIndices.clear();
    }

    @Override
    public final void reset()
    {
        enabled = false;
        resetCounts();
    }

    @Override
    public final void enable()
    {
        enabled = true;
    }

    @Override
    protected final void paintElement(int i, Graphics2D g)
    {
        ElementKind kind = getElementType(i);
        if (visibleKinds[kind.ordinal()])
        {
            ((ElementRenderer)renderers.get(kind)).paint(elements, i, g);
        }
    }

    public final ElementKind getElementType(int i)
    {
        return ElementKind.class.cast(elements.kindAt(i));
    }

    @Override
    public final void updateNodeCount(Node node, int i, int j)
    {
        // i changes the low counter and j is the value recorded in the index lists. A rise on a
        // location or edge whose getLowInfo is 0 appends j. An i of 0 or below removes the last
        // list entry, not necessarily j, when getLowInfo is at most -i: a value of 1 with i = -1
        // removes it, but 3 with i = -1 does not. Branch points change only the counter.
        int k = -1;
        if (node instanceof Location)
        {
            k = elements.indexOf(node, ElementKind.LOCATION);
            if (i > 0)
            {
                if (elements.getLowInfo(k) == 0)
                    locationIndices.add(new Integer(j));
            } else
            if (elements.getLowInfo(k) <= -i)
                locationIndices.remove(locationIndices.size() - 1);
        } else
        if (node instanceof Edge)
        {
            k = elements.indexOf(node, ElementKind.TRANSITION);
            if (i > 0)
            {
                if (elements.getLowInfo(k) == 0)
                    edgeIndices.add(new Integer(j));
            } else
            if (elements.getLowInfo(k) <= -i)
                edgeIndices.remove(edgeIndices.size() - 1);
        } else
        if (node instanceof BranchPoint)
            k = elements.indexOf(node, ElementKind.BRANCH_POINT);
        // For a node of any other type k is still -1, and this index throws.
        elements.packedInfo[k] += i;
        repaintEntry(k);
        repaint();
    }

    @Override
    public final void adjustNodeCount(Node node, int i)
    {
        ElementKind kind;
        if (node instanceof Location)
            kind = ElementKind.LOCATION;
        else
        if (node instanceof Edge)
            kind = ElementKind.TRANSITION;
        else
            return;
        // Only locations and edges carry the second counter; other nodes return early. Shifting
        // leaves the low 16 bits unchanged for any i, so i = 2 adds 131072. Only this entry is
        // repainted, not the whole panel.
        int j = elements.indexOf(node, kind);
        // the upper 16 bits hold this second counter
        elements.packedInfo[j] += i << 16;
        repaintEntry(j);
    }

    @Override
    public final ArrayList getLocationIndices()
    {
        // Returns the live list, not a copy, so callers see later appends and clears.
        return locationIndices;
    }

    @Override
    public final ArrayList getEdgeIndices()
    {
        return edgeIndices;
    }

    @Override
    public final int countLocations()
    {
        // LocationCounter increments the shared count once per visited location, so count is
        // zeroed first; a null root throws.
        count = 0;
        root.acceptSafe(new LocationCounter(this));
        return count;
    }

    @Override
    public final int countEdges()
    {
        count = 0;
        root.acceptSafe(new EdgeCounter(this));
        return count;
    }

    @Override
    public final boolean isSelectableAt(int i)
    {
        ElementKind kind;
        // Locations and transitions are selectable by kind; any other entry is selectable only
        // when the element itself is a Property.
        if ((kind = getElementType(i)) == ElementKind.LOCATION || kind == ElementKind.TRANSITION || getElement(i) instanceof Property)
            return true;
        else
            return false;
    }

    @Override
    public final Enum elementTypeAt(int i)
    {
        // Here i is an ordinal, not a table index: 5 gives TRANSITION.
        return ElementKind.valuesCopy()[i];
    }

    @Override
    public Enum getFigureKind(int i)
    {
        return getElementType(i);
    }
}
