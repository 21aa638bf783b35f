/*
 * Wraps one template location in a final reference fixed at construction, with no process
 * attached.
 */
package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/** The location a process is in. */
public class SystemLocation {
    private final Location location;

    public SystemLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
