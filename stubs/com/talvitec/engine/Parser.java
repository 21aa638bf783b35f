// Stands in for the verification server, which these machines lack: the parser of its small language.
package com.talvitec.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Reads declarations, parameters, the system line and labels, resolving names as it goes. */
final class Parser {
    /** A syntax or name error with its range in the text. */
    static final class Err extends RuntimeException {
        final int s, e;

        Err(int s, int e, String message) {
            super(message);
            this.s = s;
            this.e = e;
        }
    }

    /** An expression: op "n" number, "i" integer variable, "c" clock, "h" channel, or an operator. */
    static final class Ex {
        final String op;
        final int v, s, e;
        final Ex a, b;

        Ex(String op, int v, Ex a, Ex b, int s, int e) {
            this.op = op;
            this.v = v;
            this.a = a;
            this.b = b;
            this.s = s;
            this.e = e;
        }

        /** The first clock or channel inside, or null. */
        Ex bad() {
            if (op.equals("c") || op.equals("h"))
                return this;
            Ex x = a == null ? null : a.bad();
            return x != null || b == null ? x : b.bad();
        }

        int eval(int[] x) {
            switch (op) {
            case "n": return v;
            case "i": return x[v];
            case "u-": return -a.eval(x);
            case "!": return a.eval(x) == 0 ? 1 : 0;
            case "&&": return a.eval(x) != 0 && b.eval(x) != 0 ? 1 : 0;
            case "||": return a.eval(x) != 0 || b.eval(x) != 0 ? 1 : 0;
            }
            int p = a.eval(x), q = b.eval(x);
            switch (op) {
            case "+": return p + q;
            case "-": return p - q;
            case "*": return p * q;
            case "/": return p / q;
            case "%": return p % q;
            case "<": return p < q ? 1 : 0;
            case "<=": return p <= q ? 1 : 0;
            case "==": return p == q ? 1 : 0;
            case "!=": return p != q ? 1 : 0;
            case ">=": return p >= q ? 1 : 0;
            default: return p > q ? 1 : 0;
            }
        }
    }

    /** The clock bound x_i - x_j < (strict) or <= the bound (x_0 is 0). */
    static final class Cc {
        final int i, j;
        final boolean strict;
        final Ex bound;

        Cc(int i, int j, boolean strict, Ex bound) {
            this.i = i;
            this.j = j;
            this.strict = strict;
            this.bound = bound;
        }
    }

    /** A compiled label or edge path: integer conditions, clock bounds, updates, synchronisation. */
    static final class Lab {
        final ArrayList<Ex> conds = new ArrayList<>(), ups = new ArrayList<>();
        final ArrayList<Cc> clocks = new ArrayList<>();
        int chan = -1;
        boolean send;
        com.talvitec.model.core2.Location target;

        boolean holds(int[] vars) {
            for (Ex c : conds)
                if (c.eval(vars) == 0)
                    return false;
            return true;
        }

        Lab join(Lab o) {
            Lab l = new Lab();
            for (Lab x : new Lab[] { this, o }) {
                l.conds.addAll(x.conds);
                l.clocks.addAll(x.clocks);
                l.ups.addAll(x.ups);
                if (l.chan < 0) {
                    l.chan = x.chan;
                    l.send = x.send;
                }
            }
            return l;
        }
    }

    /** Names visible in a text; a process's scope has the global one above it. */
    static final class Scope {
        final Scope up;
        final HashMap<String, Ex> names = new HashMap<>();

        Scope(Scope up) {
            this.up = up;
        }

        Ex find(String n) {
            Ex x = names.get(n);
            return x != null || up == null ? x : up.find(n);
        }
    }

    private static final String[] TWO = { "<=", ">=", "==", "!=", "&&", "||" };
    private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"),
            List.of("<", "<=", "==", "!=", ">=", ">"), List.of("+", "-"), List.of("*", "/", "%"));
    private static final List<String> CMP = LEVELS.get(2);

    /** Errors found before the last, after which parsing went on. */
    final ArrayList<Err> errors = new ArrayList<>();
    private final String src;
    private final Scope sc;
    private int pos, ts, te, last;
    private String tok;

    Parser(String src, Scope sc) {
        this.src = src;
        this.sc = sc;
        next();
    }

    private void next() {
        last = te;
        for (;;) {
            while (pos < src.length() && Character.isWhitespace(src.charAt(pos)))
                pos++;
            if (src.startsWith("//", pos))
                while (pos < src.length() && src.charAt(pos) != '\n')
                    pos++;
            else if (src.startsWith("/*", pos)) {
                int k = src.indexOf("*/", pos + 2);
                pos = k < 0 ? src.length() : k + 2;
            } else
                break;
        }
        ts = pos;
        if (pos < src.length() && word(src.charAt(pos)))
            while (pos < src.length() && word(src.charAt(pos)))
                pos++;
        else if (pos < src.length())
            pos += Arrays.stream(TWO).anyMatch(t -> src.startsWith(t, ts)) ? 2 : 1;
        te = pos;
        tok = src.substring(ts, te);
    }

    private static boolean word(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private boolean at(String t) {
        return tok.equals(t);
    }

    private boolean eat(String t) {
        if (!at(t))
            return false;
        next();
        return true;
    }

    private void want(String t) {
        if (!eat(t))
            throw err(t.isEmpty() ? "unexpected '" + tok + "'" : "'" + t + "' expected");
    }

    private Err err(String message) {
        return ts < src.length() ? new Err(ts, te, message) : new Err(Math.max(0, ts - 1), ts, message);
    }

    String ident() {
        if (tok.isEmpty() || !Character.isLetter(tok.charAt(0)) && tok.charAt(0) != '_')
            throw err("name expected");
        String t = tok;
        next();
        return t;
    }

    /** A name resolved in the scope, ranged at its use. */
    private Ex name() {
        int s = ts, e = te;
        String n = ident();
        Ex x = sc.find(n);
        if (x == null)
            throw new Err(s, e, "'" + n + "' is not declared");
        return new Ex(x.op, x.v, x.a, x.b, s, e);
    }

    Ex expr() {
        return bin(0);
    }

    private Ex bin(int level) {
        if (level == LEVELS.size())
            return unary();
        Ex x = bin(level + 1);
        while (LEVELS.get(level).contains(tok)) {
            String op = tok;
            next();
            Ex y = bin(level + 1);
            x = new Ex(op, 0, x, y, x.s, y.e);
        }
        return x;
    }

    private Ex unary() {
        int s = ts, e = te;
        if (eat("-") || eat("!")) {
            Ex a = unary();
            return new Ex(src.charAt(s) == '-' ? "u-" : "!", 0, a, null, s, a.e);
        }
        if (eat("(")) {
            Ex a = expr();
            want(")");
            return a;
        }
        if (at("true") || at("false")) {
            next();
            return new Ex("n", src.charAt(s) == 't' ? 1 : 0, null, null, s, e);
        }
        if (!tok.isEmpty() && Character.isDigit(tok.charAt(0))) {
            try {
                int v = Integer.parseInt(tok);
                next();
                return new Ex("n", v, null, null, s, e);
            } catch (NumberFormatException x) {
                throw err("bad number");
            }
        }
        if (tok.isEmpty() || !word(tok.charAt(0)))
            throw err("expression expected");
        return name();
    }

    /** An integer expression: no clock or channel inside. */
    Ex num(Ex x) {
        Ex b = x.bad();
        if (b != null)
            throw new Err(b.s, b.e, "integer expression expected");
        return x;
    }

    /** A guard or invariant: integer conditions and clock bounds joined by &&. */
    void guard(Lab l) {
        if (at(""))
            return;
        Ex x = expr();
        want("");
        conjunct(x, l);
    }

    private void conjunct(Ex x, Lab l) {
        if (x.op.equals("&&")) {
            conjunct(x.a, l);
            conjunct(x.b, l);
            return;
        }
        if (x.bad() == null) {
            l.conds.add(x);
            return;
        }
        String op = x.op;
        int[] t = x.a == null ? null : term(x.a);
        Ex e = x.b;
        if (t == null && x.b != null) {
            t = term(x.b);
            e = x.a;
            op = op.startsWith("<") ? op.replace('<', '>') : op.replace('>', '<');
        }
        if (t == null || !CMP.contains(op) || op.equals("!=") || e.bad() != null)
            throw new Err(x.s, x.e, "unsupported clock constraint");
        if (op.startsWith("<") || op.equals("=="))
            l.clocks.add(new Cc(t[0], t[1], op.equals("<"), e));
        if (op.startsWith(">") || op.equals("=="))
            l.clocks.add(new Cc(t[1], t[0], op.equals(">"), new Ex("u-", 0, e, null, e.s, e.e)));
    }

    /** x or x - y as zone indices (clock k is index k + 1), or null. */
    private static int[] term(Ex x) {
        if (x.op.equals("c"))
            return new int[] { x.v + 1, 0 };
        if (x.op.equals("-") && x.a.op.equals("c") && x.b.op.equals("c"))
            return new int[] { x.a.v + 1, x.b.v + 1 };
        return null;
    }

    /** Comma-separated assignments; a clock is reset to an integer. */
    void updates(Lab l) {
        if (at(""))
            return;
        do {
            Ex v = name();
            if (!v.op.equals("i") && !v.op.equals("c"))
                throw new Err(v.s, v.e, "variable or clock expected");
            want("=");
            Ex r = num(expr());
            l.ups.add(new Ex("=", 0, v, r, v.s, r.e));
        } while (eat(","));
        want("");
    }

    void sync(Lab l) {
        if (at(""))
            return;
        Ex c = name();
        if (!c.op.equals("h"))
            throw new Err(c.s, c.e, "channel expected");
        l.chan = c.v;
        l.send = at("!");
        if (!eat("!") && !eat("?"))
            throw err("'!' or '?' expected");
        want("");
    }

    /** int a, b = 2; int[0,5] c; clock x; chan c; */
    void declarations(Engine.Sys c, String prefix) {
        while (!at(""))
            try {
                declaration(c, prefix);
            } catch (Err x) {
                errors.add(x);
                while (!at("") && !eat(";"))
                    next();
            }
    }

    private void declaration(Engine.Sys c, String prefix) {
        int s = ts, e = te;
        String type = ident();
        if (!type.equals("int") && !type.equals("clock") && !type.equals("chan"))
            throw new Err(s, e, "unknown type '" + type + "'");
        Ex lo = null, hi = null;
        if (type.equals("int") && eat("[")) {
            lo = num(expr());
            want(",");
            hi = num(expr());
            want("]");
        }
        do {
            s = ts;
            e = te;
            String n = ident();
            if (sc.names.containsKey(n))
                throw new Err(s, e, "'" + n + "' is already declared");
            Ex init = null;
            if (type.equals("int") && eat("="))
                init = num(expr());
            sc.names.put(n, c.declare(type, prefix + n, lo, hi, init, s, e));
        } while (eat(","));
        want(";");
    }

    /** int id, int k: the parameter names. */
    ArrayList<String> parameters() {
        ArrayList<String> names = new ArrayList<>();
        if (!at(""))
            do {
                ident();
                eat("&");
                names.add(ident());
            } while (eat(","));
        want("");
        return names;
    }

    /**
     * P1 = P(1); system P1, Q; Fills instances (name to {template name, argument expressions,
     * argument texts}) and the system list ({name, start, end}).
     */
    void system(HashMap<String, Object[]> instances, ArrayList<Object[]> list) {
        while (!at("")) {
            if (eat("system")) {
                do {
                    int s = ts, e = te;
                    list.add(new Object[] { ident(), s, e });
                } while (eat(","));
            } else {
                String n = ident();
                want("=");
                String t = ident();
                want("(");
                ArrayList<Ex> args = new ArrayList<>();
                ArrayList<String> texts = new ArrayList<>();
                if (!at(")"))
                    do {
                        int s = ts;
                        args.add(expr());
                        texts.add(src.substring(s, last));
                    } while (eat(","));
                want(")");
                instances.put(n, new Object[] { t, args, texts });
            }
            want(";");
        }
    }
}
