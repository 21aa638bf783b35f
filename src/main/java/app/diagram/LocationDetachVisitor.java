/*
 * A visitor that removes each location it visits from the given location figure; detachTemplate
 * runs it over a template to undo attachment.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationDetachVisitor extends AbstractVisitor
{
    private LocationFigure  figure;

    LocationDetachVisitor(LocationFigure figure)
    {
        this.figure = figure;
    }

    public final void visitLocation(Location location)
    {
        figure.removeElement(location);
    }
}
