/*
 * A visitor that inserts each location it visits into the given location figure; attachTemplate
 * runs it over a whole template.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationAttachVisitor extends AbstractVisitor
{
    private LocationFigure  figure;

    LocationAttachVisitor(LocationFigure figure)
    {
        this.figure = figure;
    }

    public final void visitLocation(Location location)
    {
        figure.insertElement(location);
    }
}
