/*
 * A transition style that reports the elements in a set as highlighted and repaints their entries
 * when the set changes. highlight adds an element and then repaints every member. clearHighlights
 * repaints first, while the members are still in the set, and only then empties it.
 */
package app.diagram;

import com.talvitec.model.core2.Element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class HighlightedTransitionFigure extends TransitionStyle
{
    private Set highlightedElements;

    public HighlightedTransitionFigure(int priority)
    {
        super(8, null, null, null, null, null, null, null);
        highlightedElements = new HashSet();
    }

    @Override
    public final boolean isHighlighted(Element element)
    {
        return highlightedElements.contains(element);
    }

    private void updateHighlights()
    {
        // Repaints each member that getTableFor places in a table and skips members for which it
        // gives null.
        Iterator iterator = highlightedElements.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Element element = (Element) iterator.next();
            TypedElementArray table = (TypedElementArray) getTableFor(element);
            if (table != null)
                view.repaintEntry(table.indexOf(element, kind));
        } while (true);
    }

    public final void highlight(Element element)
    {
        highlightedElements.add(element);
        updateHighlights();
    }

    public final void clearHighlights()
    {
        updateHighlights();
        highlightedElements.clear();
    }
}
