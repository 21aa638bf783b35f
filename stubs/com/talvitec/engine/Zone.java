// Stands in for the verification server, which these machines lack: its clock zones.
package com.talvitec.engine;

import com.talvitec.model.system.Polyhedron;

import java.util.List;

/** A difference-bound matrix with the operations of symbolic simulation. */
final class Zone extends Polyhedron {
    /** Every clock zero. */
    Zone(String[] names) {
        super(names, new int[names.length * names.length]);
        java.util.Arrays.fill(d, 1);
    }

    private Zone(String[] names, int[] d) {
        super(names, d);
    }

    Zone copy() {
        return new Zone(names, d.clone());
    }

    boolean empty() {
        for (int i = 0; i < n; i++)
            if (d[i * n + i] < 1)
                return true;
        return false;
    }

    /** Adds the clock bounds, their integer expressions evaluated on the variables. */
    void and(List<Parser.ClockConstraint> bounds, int[] variables) {
        for (Parser.ClockConstraint constraint : bounds) {
            int entry = 2 * constraint.bound.evaluate(variables) + (constraint.strict ? 0 : 1);
            int index = constraint.i * n + constraint.j;
            if (entry < d[index]) {
                d[index] = entry;
                close(n, d);
            }
        }
    }

    /** Lets time pass. */
    void up() {
        for (int i = 1; i < n; i++)
            d[i * n] = INF;
    }

    void reset(int clock, int value) {
        for (int j = 0; j < n; j++) {
            d[clock * n + j] = add(2 * value + 1, d[j]);
            d[j * n + clock] = add(d[j * n], -2 * value + 1);
        }
        d[clock * n + clock] = 1;
    }
}
