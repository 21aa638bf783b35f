/*
 * Final-field holder for a symbolic state: an array of locations, the integer variable values and
 * the clock zone as a Polyhedron. The arrays are stored and returned by reference, so a caller
 * that edits them changes the state.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.Polyhedron;
import com.talvitec.model.system.SystemLocation;

/** Locations, integer values and a clock zone. */
public class SymbolicState {
    private final SystemLocation[] locations;
    private final int[] variables;
    private final Polyhedron polyhedron;

    public SymbolicState(SystemLocation[] locations, int[] variables, Polyhedron polyhedron) {
        this.locations = locations;
        this.variables = variables;
        this.polyhedron = polyhedron;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public int[] getVariables() {
        return variables;
    }

    public Polyhedron getPolyhedron() {
        return polyhedron;
    }
}
