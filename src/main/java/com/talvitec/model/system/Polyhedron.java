package com.talvitec.model.system;

import java.util.ArrayList;

/**
 * A clock zone as a closed difference-bound matrix: d[i * n + j] bounds x_i - x_j, where x_0 is the
 * constant 0. A bound is 2c + 1 for "<= c", 2c for "< c" and INF for none.
 */
public class Polyhedron {
    /**
     * The largest int, so every finite bound compares below it and tightening never picks INF.
     */
    public static final int INF = Integer.MAX_VALUE;
    protected final String[] names;
    protected final int n;
    protected final int[] d;

    /** names[0] stands for the constant 0, names[i] for clock x_i. */
    public Polyhedron(String[] names, int[] d) {
        // Keeps the given arrays, not copies. d must hold n * n entries, with row i for x_i.
        this.names = names;
        this.n = names.length;
        this.d = d;
    }

    /** Appends every finite bound. */
    public void getAllConstraints(ArrayList<? super String> list) {
        format(d, list);
    }

    /** Appends the bounds that the others do not imply. */
    public void getSufficientConstraints(ArrayList<? super String> list) {
        // Works on a copy so that d stays the reference for what the full set implies.
        int[] kept = d.clone();
        for (int k = 0; k < n * n; k++) {
            // Diagonal entries and missing bounds are never dropped and never listed.
            if (k / n == k % n || kept[k] == INF)
                continue;
            // Drops one bound, closes the rest, and restores it only if the rest give a looser
            // bound. The pass is greedy in row-major order, so of two bounds that imply each
            // other, the later one survives.
            int save = kept[k];
            kept[k] = INF;
            int[] c = kept.clone();
            close(n, c);
            if (c[k] > d[k])
                kept[k] = save;
        }
        format(kept, list);
    }

    private void format(int[] m, ArrayList<? super String> list) {
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++) {
                int b = m[i * n + j];
                if (i == j || b == INF)
                    continue;
                // A low bit of 1 means non-strict. b >> 1 gives back c, also when c is negative:
                // for "<= -3", b = -5 and -5 >> 1 = -3.
                boolean le = (b & 1) == 1;
                // Column 0 bounds x_i - 0 and is shown as x_i <= c. Row 0 bounds 0 - x_j and is
                // shown as x_j >= -c.
                if (j == 0)
                    list.add(names[i] + (le ? " <= " : " < ") + (b >> 1));
                else if (i == 0)
                    list.add(names[j] + (le ? " >= " : " > ") + -(b >> 1));
                else
                    list.add(names[i] + " - " + names[j] + (le ? " <= " : " < ") + (b >> 1));
            }
    }

    protected static int add(int a, int b) {
        // The constants add, and the sum is non-strict only if both inputs are. For example, "<=
        // 3" (7) plus "< 2" (4) gives 10, which is "< 5". INF absorbs any addend.
        return a == INF || b == INF ? INF : (((a >> 1) + (b >> 1)) << 1) | (a & b & 1);
    }

    /** Tightens every bound to the shortest path (Floyd-Warshall). */
    protected static void close(int n, int[] d) {
        // k must stay the outermost loop, or the closure misses paths.
        for (int k = 0; k < n; k++)
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++) {
                    int s = add(d[i * n + k], d[k * n + j]);
                    if (s < d[i * n + j])
                        d[i * n + j] = s;
                }
    }
}
