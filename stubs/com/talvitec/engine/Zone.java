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

    /** Adds the clock bounds, their integer expressions evaluated on vars. */
    void and(List<Parser.Cc> bounds, int[] vars) {
        for (Parser.Cc c : bounds) {
            int b = 2 * c.bound.eval(vars) + (c.strict ? 0 : 1), k = c.i * n + c.j;
            if (b < d[k]) {
                d[k] = b;
                close(n, d);
            }
        }
    }

    /** Lets time pass. */
    void up() {
        for (int i = 1; i < n; i++)
            d[i * n] = INF;
    }

    void reset(int x, int v) {
        for (int j = 0; j < n; j++) {
            d[x * n + j] = add(2 * v + 1, d[j]);
            d[j * n + x] = add(d[j * n], -2 * v + 1);
        }
        d[x * n + x] = 1;
    }
}
