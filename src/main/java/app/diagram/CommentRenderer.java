/*
 * Draws element comments as multi-line text inside a note outline with a folded corner. Attaching
 * a template walks its location and edge elements and inserts each one's comments property, and
 * detaching removes them. Listeners on both prototypes, their comments properties and those
 * properties' x and y keep entries current. getLabelBounds measures the same line layout that
 * paint draws.
 */
package app.diagram;

import com.talvitec.gui.MainOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;

public final class CommentRenderer extends LabelStyle {

    public CommentRenderer(int priority) {
        super(10, "#template", "comments");
    }

    @Override
    protected final boolean shouldShowLabel() {
        // Labels show only while the global comments option is on, and it is read on each insert.
        return MainOptions.showCommentsLabels;
    }

    @Override
    public final void addListeners(Element element) {
        Element prototype = (Element) element.getPropertyValue("#location");
        prototype.addListener(elementListener);

        Property tmp = prototype.getProperty("comments");
        tmp.addListener(commentsListener);
        tmp.getProperty("x").addListener(coordinateListener);
        tmp.getProperty("y").addListener(coordinateListener);

        // The edge prototype gets the same listeners as the location prototype.
        prototype = (Element) element.getPropertyValue("#edge");
        prototype.addListener(elementListener);

        tmp = prototype.getProperty("comments");
        tmp.addListener(commentsListener);
        tmp.getProperty("x").addListener(coordinateListener);
        tmp.getProperty("y").addListener(coordinateListener);
    }

    @Override
    public final void removeListeners(Element element) {
        Element prototype = (Element) element.getPropertyValue("#location");
        prototype.removeListener(elementListener);

        Property tmp = prototype.getProperty("comments");
        tmp.removeListener(commentsListener);
        tmp.getProperty("x").removeListener(coordinateListener);
        tmp.getProperty("y").removeListener(coordinateListener);

        prototype = (Element) element.getPropertyValue("#edge");
        prototype.removeListener(elementListener);

        tmp = prototype.getProperty("comments");
        tmp.removeListener(commentsListener);
        tmp.getProperty("x").removeListener(coordinateListener);
        tmp.getProperty("y").removeListener(coordinateListener);
    }

    @Override
    public final void attachTemplate(AbstractTemplate template) {
        Element loc = (Element) template.getPropertyValue("#location");
        Element edge = (Element) template.getPropertyValue("#edge");
        template.acceptSafe(new CommentAddVisitor(this, loc, edge));
    }

    @Override
    public final void detachTemplate(AbstractTemplate template) {
        Element loc = (Element) template.getPropertyValue("#location");
        Element edge = (Element) template.getPropertyValue("#edge");
        template.acceptSafe(new CommentRemoveVisitor(this, loc, edge));
    }

    @Override
    public final void paint(IndexedFlagTable t, int i, Graphics2D g) {
        // Entries are keyed by the comments property, as the visitors insert it.
        Property comment = (Property) t.objects[i];
        String str = getLabelText(comment);
        int x = getLabelX(comment), x2 = x + 3;
        int y = getLabelY(comment), y2 = y + 1;
        int w, m, j = 0, k = 0;
        FontMetrics metrics;
        Font font = getLabelFont(comment);

        m = str.indexOf('\n');
        metrics = getLabelMetrics(comment);
        g.setFont(font);
        g.setColor(pickColor(t, i, getLabelColor(comment)));

        // Each line that ends in a newline is drawn and its width kept in k, and the text after
        // the last newline is drawn after the loop. For "ab\ncd" the loop draws "ab", sets j to 3
        // and stops.
        for (; m >= 0; m = str.indexOf('\n', j)) {
            String line = str.substring(j, m);
            int width = metrics.stringWidth(line);
            k = Math.max(width, k);
            g.drawString(line, x2, y2 += metrics.getAscent());
            y2 += metrics.getDescent();
            j = m + 1;
        }

        // Width gets a 3% margin and is then truncated: line widths 40 and 50 give w = (int) 51.5
        // = 51.
        w = (int) (Math.max(metrics.stringWidth(j > 0 ? str.substring(j) : str), k) * 1.03);
        g.drawString(j > 0 ? str.substring(j) : str, x2, y2 += metrics.getAscent());
        // x2 moves to the note's right edge, just before the 6-pixel fold.
        x2 = x + w + 6;
        y2 += metrics.getDescent();
        // note outline with a folded top-right corner
        int[] xCoords = new int[] { x2, x2 + 6, x2 + 6, x, x, x2, x2,
                x2 + 6 };
        // The points run down the fold's diagonal, then the right side, bottom, left and top, then
        // the fold's vertical and horizontal creases.
        int[] yCoords = new int[] { y, y + 6, y2 + 1, y2 + 1, y,
                y, y + 6, y + 6 };
        g.draw(new Polygon(xCoords, yCoords, xCoords.length));
    }

    @Override
    public final Rectangle2D getLabelBounds(Property comment) {
        Graphics2D g;
        // With no graphics context nothing can be measured, so callers get null.
        if ((g = (Graphics2D) view.getGraphics()) == null) return null;
        String str = getLabelText(comment);
        FontMetrics mi;
        int height;
        double maxWidth = 0d, height2 = 0d;

        // Scaling by zoom makes the metrics match the zoomed drawing.
        g.scale(view.getZoom(), view.getZoom());
        mi = g.getFontMetrics(getLabelFont(comment));
        height = mi.getMaxAscent() + mi.getMaxDescent() + mi.getLeading();

        int m, j = 0;
        m = str.indexOf('\n');
        // Uses the same line split as paint, with one full line height per newline and one more
        // for the last line, so two lines give 2 * height.
        for (; m >= 0; m = str.indexOf('\n', j)) {
            maxWidth = Math.max(maxWidth, mi.getStringBounds(str, j, m, g).getWidth());
            height2 += height;
            j = m + 1;
        }
        maxWidth = Math.max(maxWidth, mi.getStringBounds(str, j, str.length(), g).getWidth());
        // Released once measuring is done, before the bounds are built.
        g.dispose();
        maxWidth *= 1.03;
        height2 += height;

        // The box starts one pixel up and left of the label, and the extra 14 in width covers the
        // padding and the folded corner.
        return new Rectangle2D.Double(getLabelX(comment) - 1, // x
                getLabelY(comment) - 1, // y
                maxWidth + 14, // width
                height2 + 4);
    }
}
