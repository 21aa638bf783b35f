// Stands in for the verification server, which these machines lack: it checks a document, builds its
// system and computes symbolic and concrete successors, for real, for a small modelling language.
package com.talvitec.engine;

import app.diagram.RangeException;
import com.talvitec.engine.Parser.*;
import com.talvitec.model.core2.*;
import com.talvitec.model.system.*;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.concrete.*;
import com.talvitec.model.system.symbolic.*;

import java.io.*;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Engine {
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*");

    private Engine() {
    }

    /** A system compiled from a document, with the problems found on the way. */
    static final class Sys extends TalvitecSystem {
        final ArrayList<Problem> problems = new ArrayList<>();
        final ArrayList<int[]> ints = new ArrayList<>(); // per variable {initial, low, high}
        final ArrayList<Map<Node, Lab>> labs = new ArrayList<>(); // per process: invariants, edge labels
        final ArrayList<Location> init = new ArrayList<>();
        final Scope global = new Scope(null);
        int chans;

        @SuppressWarnings("unchecked")
        Sys(Document doc) {
            super(doc);
            parse(doc, "declaration", global, p -> p.declarations(this, ""));
            HashMap<String, Object[]> inst = new HashMap<>();
            ArrayList<Object[]> list = new ArrayList<>();
            if (text(doc.getProperty("system")).isBlank())
                for (AbstractTemplate t : doc.getTemplates())
                    list.add(new Object[] { t.getPropertyValue("name"), 0, 0 });
            else
                parse(doc, "system", global, p -> p.system(inst, list));
            for (Object[] o : list) {
                Object[] in = inst.getOrDefault(o[0], new Object[] { o[0], List.of(), List.of() });
                Template t = null;
                for (AbstractTemplate a : doc.getTemplates())
                    if (a instanceof Template && in[0].equals(a.getPropertyValue("name")))
                        t = (Template) a;
                if (t != null)
                    instantiate(String.valueOf(o[0]), t, (List<Ex>) in[1], (List<String>) in[2]);
                else if ((int) o[2] > 0)
                    problem(doc.getProperty("system"), new Err((int) o[1], (int) o[2], "'" + in[0] + "' is not a template"));
            }
        }

        private void instantiate(String name, Template t, List<Ex> args, List<String> texts) {
            Scope sc = new Scope(global);
            HashMap<String, String> tr = new HashMap<>();
            parse(t, "parameter", sc, p -> {
                ArrayList<String> ps = p.parameters();
                if (ps.size() != args.size())
                    throw new Err(0, text(t.getProperty("parameter")).length(),
                            name + " gives " + args.size() + " of the " + ps.size() + " arguments");
                for (int i = 0; i < ps.size(); i++) {
                    sc.names.put(ps.get(i), args.get(i));
                    tr.put(ps.get(i), texts.get(i));
                }
            });
            parse(t, "declaration", sc, p -> p.declarations(this, name + "."));
            HashMap<Node, Lab> map = new HashMap<>();
            Location first = null;
            for (Node n : t.getChildren()) {
                Lab l = new Lab();
                if (n instanceof Location) {
                    if (first == null && flag(n, "init"))
                        first = (Location) n;
                    parse(n, "invariant", sc, p -> p.guard(l));
                } else if (n instanceof Edge) {
                    parse(n, "guard", sc, p -> p.guard(l));
                    parse(n, "synchronisation", sc, p -> p.sync(l));
                    parse(n, "assignment", sc, p -> p.updates(l));
                }
                map.put(n, l);
            }
            if (first == null)
                problem(t.getProperty("name"), new Err(0, text(t.getProperty("name")).length(), "no initial location"));
            processes.add(new Process(name, s -> {
                if (s == null || tr.isEmpty())
                    return s;
                Matcher m = NAME.matcher(s);
                StringBuilder b = new StringBuilder();
                while (m.find())
                    m.appendReplacement(b, Matcher.quoteReplacement(tr.getOrDefault(m.group(), m.group())));
                return m.appendTail(b).toString();
            }, t, processes.size()));
            labs.add(map);
            init.add(first);
        }

        /** A variable, clock or channel; integers are checked against their range. */
        Ex declare(String type, String name, Ex lo, Ex hi, Ex init, int s, int e) {
            if (type.equals("clock")) {
                clocks.add(name);
                return new Ex("c", clocks.size() - 1, null, null, s, e);
            }
            if (type.equals("chan"))
                return new Ex("h", chans++, null, null, s, e);
            int[] x = values();
            int l = lo == null ? -32768 : lo.eval(x), h = hi == null ? 32767 : hi.eval(x);
            int v = init == null ? Math.max(l, Math.min(h, 0)) : init.eval(x);
            if (v < l || v > h)
                throw new Err(s, e, "initial value " + v + " is out of range");
            variables.add(name);
            ints.add(new int[] { v, l, h });
            return new Ex("i", variables.size() - 1, null, null, s, e);
        }

        /** The initial integer values. */
        int[] values() {
            int[] x = new int[ints.size()];
            for (int i = 0; i < x.length; i++)
                x[i] = ints.get(i)[0];
            return x;
        }

        private void parse(Element owner, String name, Scope sc, Consumer<Parser> job) {
            Property p = owner.getProperty(name);
            String s = text(p);
            if (s.isBlank())
                return;
            Parser ps = new Parser(s, sc);
            try {
                job.accept(ps);
            } catch (Err x) {
                ps.errors.add(x);
            } catch (ArithmeticException x) {
                ps.errors.add(new Err(0, s.length(), x.getMessage()));
            }
            for (Err x : ps.errors)
                problem(p, x);
        }

        private void problem(Property p, Err x) {
            for (Problem q : problems)
                if (q.element == p && q.range.getStart() == x.s && q.range.getEnd() == x.e)
                    return;
            problems.add(new Problem(p, new RangeException(x.s, x.e, x.getMessage())));
        }

        /** The label compiled for n (empty for an element added since the build). */
        Lab lab(int p, Node n) {
            return labs.get(p).getOrDefault(n, new Lab());
        }
    }

    private static String text(Property p) {
        Object v = p == null ? null : p.getValue();
        return v == null ? "" : v.toString();
    }

    /** Every syntax or name error of the document. */
    public static ArrayList<Problem> check(Document doc) {
        return new Sys(doc).problems;
    }

    public static TalvitecSystem build(Document doc) throws ProtocolException {
        Sys s = new Sys(doc);
        if (!s.problems.isEmpty())
            throw new ProtocolException(s.problems.get(0).range.getText());
        return s;
    }

    /** An enabled step: the edges and, per moving process (the sender first), its edge path's label. */
    private static final class Move {
        final ArrayList<SystemEdgeSelect> edges = new ArrayList<>();
        final ArrayList<Integer> procs = new ArrayList<>();
        final ArrayList<Lab> labs = new ArrayList<>();

        Move(Move... parts) {
            for (Move m : parts) {
                edges.addAll(m.edges);
                procs.addAll(m.procs);
                labs.addAll(m.labs);
            }
        }
    }

    /** The steps enabled by locations, integer guards, synchronisation and committed locations. */
    private static ArrayList<Move> moves(Sys s, Location[] locs, int[] vars) {
        ArrayList<ArrayList<Move>> ps = new ArrayList<>();
        boolean committed = false;
        for (int p = 0; p < locs.length; p++) {
            committed |= flag(locs[p], "committed");
            ps.add(new ArrayList<>());
            paths(s, p, locs[p], new Move(), null, vars, ps.get(p));
        }
        ArrayList<Move> out = new ArrayList<>();
        for (int p = 0; p < locs.length; p++)
            for (Move a : ps.get(p)) {
                Lab l = a.labs.get(0);
                if (l.chan < 0 && (!committed || flag(locs[p], "committed")))
                    out.add(a);
                for (int q = 0; q < locs.length && l.send; q++)
                    for (Move b : ps.get(q))
                        if (q != p && b.labs.get(0).chan == l.chan && !b.labs.get(0).send
                                && (!committed || flag(locs[p], "committed") || flag(locs[q], "committed")))
                            out.add(new Move(a, b));
            }
        return out;
    }

    /** Edge paths whose integer guards hold, from a location through branch points to a location. */
    private static void paths(Sys s, int p, Node from, Move pre, Lab acc, int[] vars, ArrayList<Move> out) {
        for (Node n : s.getProcess(p).getTemplate().getChildren()) {
            if (!(n instanceof Edge) || ((Edge) n).getSource() != from || pre.edges.size() > 16)
                continue;
            Edge e = (Edge) n;
            Lab l = (acc == null ? new Lab() : acc).join(s.lab(p, e));
            if (!l.holds(vars))
                continue;
            Move m = new Move(pre);
            m.edges.add(new SystemEdgeSelect(s.getProcess(p), e));
            if (e.getTarget() instanceof BranchPoint)
                paths(s, p, e.getTarget(), m, l, vars, out);
            else if (e.getTarget() instanceof Location) {
                l.target = (Location) e.getTarget();
                m.procs.add(p);
                m.labs.add(l);
                out.add(m);
            }
        }
    }

    private static boolean flag(Node n, String name) {
        return Boolean.TRUE.equals(n.getPropertyValue(name));
    }

    private static boolean urgent(Location[] locs) {
        for (Location l : locs)
            if (flag(l, "urgent") || flag(l, "committed"))
                return true;
        return false;
    }

    private static Location[] locations(SystemLocation[] sl) {
        Location[] l = new Location[sl.length];
        for (int i = 0; i < l.length; i++)
            l[i] = sl[i].getLocation();
        return l;
    }

    private static SystemLocation[] locations(Sys s, Location[] locs) {
        SystemLocation[] sl = new SystemLocation[locs.length];
        for (int i = 0; i < sl.length; i++)
            sl[i] = new SystemLocation(s.getProcess(i), locs[i]);
        return sl;
    }

    // ---- symbolic ----

    /** Applies the invariants and lets time pass unless a location is urgent; null when empty. */
    private static SymbolicState close(Sys s, Location[] locs, int[] vars, Zone z) {
        for (int k = 0; k < 2; k++) {
            for (int p = 0; p < locs.length; p++)
                z.and(s.lab(p, locs[p]).clocks, vars);
            if (z.empty())
                return null;
            if (k == 1 || urgent(locs))
                break;
            z.up();
        }
        return new SymbolicState(locations(s, locs), vars, z);
    }

    public static SymbolicState initialState(TalvitecSystem sys) {
        Sys s = (Sys) sys;
        ArrayList<String> names = new ArrayList<>(List.of("0"));
        for (int i = 0; i < s.getNoOfClocks(); i++)
            names.add(s.getClockName(i));
        SymbolicState st = close(s, s.init.toArray(new Location[0]), s.values(), new Zone(names.toArray(new String[0])));
        if (st == null)
            throw new IllegalStateException("the initial state breaks an invariant");
        return st;
    }

    public static ArrayList<SymbolicTransition> successors(TalvitecSystem sys, SymbolicState st) {
        Sys s = (Sys) sys;
        Location[] locs = locations(st.getLocations());
        ArrayList<SymbolicTransition> out = new ArrayList<>();
        for (Move m : moves(s, locs, st.getVariables())) {
            Step step = new Step(s, m, locs, st.getVariables(), null);
            if (step.w == null)
                continue;
            Zone z = ((Zone) st.getPolyhedron()).copy();
            for (Lab l : m.labs)
                z.and(l.clocks, st.getVariables());
            boolean empty = z.empty();
            for (int[] r : step.resets)
                z.reset(r[0], r[1]);
            out.add(new SymbolicTransition(st, m.edges.toArray(new SystemEdgeSelect[0]), empty ? null : close(s, step.to, step.w, z)));
        }
        return out;
    }

    /** "process:edge" pairs, the edge counted in its template's children. */
    private static String line(SystemEdgeSelect[] edges) {
        StringBuilder b = new StringBuilder();
        for (SystemEdgeSelect e : edges)
            b.append(b.length() == 0 ? "" : " ").append(e.getProcess().getIndex()).append(':')
                    .append(e.getProcess().getTemplate().getChildren().indexOf(e.getEdge()));
        return b.toString();
    }

    /** One line per step. */
    public static void writeTrace(TalvitecSystem sys, List<SymbolicTransition> path, OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (SymbolicTransition t : path)
            if (t != null && t.getEdges() != null)
                w.write(line(t.getEdges()) + "\n");
        w.flush();
    }

    public static ArrayList<SymbolicTransition> readTrace(TalvitecSystem sys, InputStream in) throws IOException, ProtocolException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        ArrayList<SymbolicTransition> out = new ArrayList<>();
        SymbolicState st = initialState(sys);
        for (String line; (line = r.readLine()) != null;) {
            if (line.isBlank())
                continue;
            if (!line.trim().matches("\\d+:\\d+( \\d+:\\d+)*"))
                throw new ProtocolException("not a valid trace file");
            SymbolicTransition hit = null;
            for (SymbolicTransition t : successors(sys, st))
                if (hit == null && t.getTarget() != null && line(t.getEdges()).equals(line.trim()))
                    hit = t;
            if (hit == null)
                throw new IllegalStateException("trace mismatch");
            out.add(hit);
            st = hit.getTarget();
        }
        return out;
    }

    // ---- concrete ----

    /** Narrows the delay window {low, high} by bounds on clock values a + b * delay; null if empty. */
    private static Limit[] window(Limit[] w, List<Cc> bounds, int[] vars, BigDecimal[] a, int[] b) {
        for (Cc c : bounds) {
            if (w == null)
                return null;
            BigDecimal r = BigDecimal.valueOf(c.bound.eval(vars)).subtract(a[c.i]).add(a[c.j]);
            int k = b[c.i] - b[c.j], h = k > 0 ? 1 : 0;
            if (k == 0 && (r.signum() < 0 || c.strict && r.signum() == 0))
                return null;
            Limit l = new Limit(k > 0 ? r : r.negate(), c.strict);
            int cmp = w[h].getValue() == null ? -1 : l.getValue().compareTo(w[h].getValue()) * k;
            if (k != 0 && (cmp < 0 || cmp == 0 && c.strict))
                w[h] = l;
        }
        if (w == null || w[1].getValue() == null)
            return w;
        int cmp = w[0].getValue().compareTo(w[1].getValue());
        return cmp < 0 || cmp == 0 && !w[0].isStrict() && !w[1].isStrict() ? w : null;
    }

    /**
     * A move's target locations, integer values (null when one leaves its range or a target
     * invariant fails), clock resets ({zone index, value}) and, given clock values, its delay window.
     */
    private static final class Step {
        final Location[] to;
        final ArrayList<int[]> resets = new ArrayList<>();
        int[] w;
        Limit[] window;

        Step(Sys s, Move m, Location[] locs, int[] vars, BigDecimal[] c) {
            to = locs.clone();
            w = vars.clone();
            for (int k = 0; k < m.labs.size(); k++) {
                to[m.procs.get(k)] = m.labs.get(k).target;
                for (Ex u : m.labs.get(k).ups)
                    if (u.a.op.equals("i"))
                        w[u.a.v] = u.b.eval(w);
                    else
                        resets.add(new int[] { u.a.v + 1, u.b.eval(w) });
            }
            for (int i = 0; i < w.length; i++)
                if (w[i] < s.ints.get(i)[1] || w[i] > s.ints.get(i)[2])
                    w = null;
            for (int p = 0; p < to.length && w != null; p++)
                if (!s.lab(p, to[p]).holds(w))
                    w = null;
            if (c == null || w == null)
                return;
            int[] grows = grows(c.length);
            window = new Limit[] { new Limit(ZERO, false), invariant(s, locs, vars, c) };
            for (Lab l : m.labs)
                window = window(window, l.clocks, vars, c, grows);
            BigDecimal[] a = c.clone();
            for (int[] r : resets) {
                a[r[0]] = BigDecimal.valueOf(r[1]);
                grows[r[0]] = 0;
            }
            for (int p = 0; p < to.length; p++)
                window = window(window, s.lab(p, to[p]).clocks, w, a, grows);
        }
    }

    private static int[] grows(int n) {
        int[] b = new int[n];
        Arrays.fill(b, 1, n, 1);
        return b;
    }

    /** The largest delay the invariants allow. */
    private static Limit invariant(Sys s, Location[] locs, int[] vars, BigDecimal[] c) {
        Limit[] w = { new Limit(ZERO, false), new Limit(null, false) };
        for (int p = 0; p < locs.length && !urgent(locs); p++)
            w = window(w, s.lab(p, locs[p]).clocks, vars, c, grows(c.length));
        return w == null || urgent(locs) ? new Limit(ZERO, false) : w[1];
    }

    private static int[] ints(ConcreteState st, int n) {
        int[] v = new int[n];
        for (int i = 0; i < n; i++)
            v[i] = st.getCVariables()[i].getValue(ZERO).intValue();
        return v;
    }

    /** Clock values by zone index (0 is the constant 0) after a delay. */
    private static BigDecimal[] clocks(Sys s, ConcreteState st, BigDecimal delay) {
        BigDecimal[] c = new BigDecimal[s.getNoOfClocks() + 1];
        c[0] = ZERO;
        for (int i = 1; i < c.length; i++)
            c[i] = st.getCVariables()[s.getNoOfVariables() + i - 1].getValue(delay);
        return c;
    }

    private static ConcreteSuccessor concrete(Sys s, Location[] locs, int[] vars, BigDecimal[] c, BigDecimal time) {
        ArrayList<ConcreteTransition> ts = new ArrayList<>();
        for (Move m : moves(s, locs, vars)) {
            Step st = new Step(s, m, locs, vars, c);
            SystemEdgeSelect[] es = m.edges.toArray(new SystemEdgeSelect[0]);
            if (st.w != null)
                ts.add(st.window == null ? new ConcreteTransition(es, false, new Limit(ZERO, false), new Limit(ZERO, true))
                        : new ConcreteTransition(es, true, st.window[0], st.window[1]));
        }
        ConcreteVariable[] cv = new ConcreteVariable[vars.length + c.length - 1];
        for (int i = 0; i < cv.length; i++)
            cv[i] = i < vars.length ? new ConcreteVariable(s.getVariableName(i), BigDecimal.valueOf(vars[i]), false)
                    : new ConcreteVariable(s.getClockName(i - vars.length), c[i - vars.length + 1], true);
        return new ConcreteSuccessor(new ConcreteState(time, invariant(s, locs, vars, c), locations(s, locs), cv),
                ts.toArray(new ConcreteTransition[0]));
    }

    public static ConcreteSuccessor initialConcrete(TalvitecSystem sys) {
        Sys s = (Sys) sys;
        BigDecimal[] c = new BigDecimal[s.getNoOfClocks() + 1];
        Arrays.fill(c, ZERO);
        return concrete(s, s.init.toArray(new Location[0]), s.values(), c, ZERO);
    }

    /** The state after a delay and the edges; IllegalArgumentException when not allowed. */
    public static ConcreteSuccessor fire(TalvitecSystem sys, ConcreteState st, BigDecimal delay, SystemEdgeSelect[] edges) {
        Sys s = (Sys) sys;
        Location[] locs = locations(st.getLocations());
        int[] vars = ints(st, s.getNoOfVariables());
        for (Move m : moves(s, locs, vars)) {
            if (edges == null || !line(edges).equals(line(m.edges.toArray(new SystemEdgeSelect[0]))))
                continue;
            Step step = new Step(s, m, locs, vars, clocks(s, st, ZERO));
            if (step.w == null || step.window == null)
                break;
            Limit[] w = step.window;
            int lo = delay.compareTo(w[0].getValue()), hi = w[1].getValue() == null ? -1 : delay.compareTo(w[1].getValue());
            if (lo < 0 || lo == 0 && w[0].isStrict() || hi > 0 || hi == 0 && w[1].isStrict())
                break;
            BigDecimal[] c = clocks(s, st, delay);
            for (int[] r : step.resets)
                c[r[0]] = BigDecimal.valueOf(r[1]);
            return concrete(s, step.to, step.w, c, st.getTime().add(delay));
        }
        throw new IllegalArgumentException("the transition cannot fire after " + delay);
    }

    /** The state after a delay only. */
    public static ConcreteSuccessor delay(TalvitecSystem sys, ConcreteState st, BigDecimal delay) {
        Sys s = (Sys) sys;
        return concrete(s, locations(st.getLocations()), ints(st, s.getNoOfVariables()), clocks(s, st, delay),
                st.getTime().add(delay));
    }
}
