/*
 * A visitor that adds one to the panel's shared count for each location visited; countLocations
 * zeroes count first and reads it afterwards.
 */
package app.diagram;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

final class LocationCounter extends AbstractVisitor
{
    private DiagramPanel panel;

    LocationCounter(DiagramPanel panel)
    {
        this.panel = panel;
    }

    public final void visitLocation(Location location)
    {
        panel.count++;
    }
}
