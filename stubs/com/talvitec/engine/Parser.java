// Stands in for the verification server, which these machines lack: the parser of its small language.
package com.talvitec.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Reads declarations, parameters, the system line and labels, resolving names as it goes. */
final class Parser {
    /** A syntax or name error with its range in the text. */
    static final class SyntaxError extends RuntimeException {
        final int start, end;

        SyntaxError(int start, int end, String message) {
            super(message);
            this.start = start;
            this.end = end;
        }
    }

    /** An expression, its operator "n" number, "i" integer variable, "c" clock, "h" channel, or an operator. */
    static final class Expression {
        final String operator;
        final int value, start, end;
        final Expression left, right;

        Expression(String operator, int value, Expression left, Expression right, int start, int end) {
            this.operator = operator;
            this.value = value;
            this.left = left;
            this.right = right;
            this.start = start;
            this.end = end;
        }

        /** The first clock or channel inside, or null. */
        Expression bad() {
            if (operator.equals("c") || operator.equals("h"))
                return this;
            Expression found = left == null ? null : left.bad();
            return found != null || right == null ? found : right.bad();
        }

        int evaluate(int[] variables) {
            switch (operator) {
            case "n": return value;
            case "i": return variables[value];
            case "u-": return -left.evaluate(variables);
            case "!": return left.evaluate(variables) == 0 ? 1 : 0;
            case "&&": return left.evaluate(variables) != 0 && right.evaluate(variables) != 0 ? 1 : 0;
            case "||": return left.evaluate(variables) != 0 || right.evaluate(variables) != 0 ? 1 : 0;
            }
            int x = left.evaluate(variables), y = right.evaluate(variables);
            switch (operator) {
            case "+": return x + y;
            case "-": return x - y;
            case "*": return x * y;
            case "/": return x / y;
            case "%": return x % y;
            case "<": return x < y ? 1 : 0;
            case "<=": return x <= y ? 1 : 0;
            case "==": return x == y ? 1 : 0;
            case "!=": return x != y ? 1 : 0;
            case ">=": return x >= y ? 1 : 0;
            default: return x > y ? 1 : 0;
            }
        }
    }

    /** The clock bound x_i - x_j < (strict) or <= the bound (x_0 is 0). */
    static final class ClockConstraint {
        final int i, j;
        final boolean strict;
        final Expression bound;

        ClockConstraint(int i, int j, boolean strict, Expression bound) {
            this.i = i;
            this.j = j;
            this.strict = strict;
            this.bound = bound;
        }
    }

    /** A compiled label or edge path: integer conditions, clock bounds, updates, synchronisation. */
    static final class Label {
        final ArrayList<Expression> conditions = new ArrayList<>(), updates = new ArrayList<>();
        final ArrayList<ClockConstraint> clocks = new ArrayList<>();
        int channel = -1;
        boolean send;
        com.talvitec.model.core2.Location target;

        boolean holds(int[] variables) {
            for (Expression condition : conditions)
                if (condition.evaluate(variables) == 0)
                    return false;
            return true;
        }

        Label join(Label other) {
            Label joined = new Label();
            for (Label part : new Label[] { this, other }) {
                joined.conditions.addAll(part.conditions);
                joined.clocks.addAll(part.clocks);
                joined.updates.addAll(part.updates);
                if (joined.channel < 0) {
                    joined.channel = part.channel;
                    joined.send = part.send;
                }
            }
            return joined;
        }
    }

    /** Names visible in a text; a process's scope has the global one above it. */
    static final class Scope {
        final Scope up;
        final HashMap<String, Expression> names = new HashMap<>();

        Scope(Scope up) {
            this.up = up;
        }

        Expression find(String name) {
            Expression found = names.get(name);
            return found != null || up == null ? found : up.find(name);
        }
    }

    record Instantiation(String template, List<Expression> arguments, List<String> texts) {
    }

    record SystemEntry(String name, int start, int end) {
    }

    private static final String[] TWO_CHARACTER = { "<=", ">=", "==", "!=", "&&", "||" };
    private static final List<List<String>> LEVELS = List.of(List.of("||"), List.of("&&"),
            List.of("<", "<=", "==", "!=", ">=", ">"), List.of("+", "-"), List.of("*", "/", "%"));
    private static final List<String> COMPARISONS = LEVELS.get(2);

    /** Errors found before the last, after which parsing went on. */
    final ArrayList<SyntaxError> errors = new ArrayList<>();
    private final String source;
    private final Scope scope;
    private int position, tokenStart, tokenEnd, previousEnd;
    private String token;

    Parser(String source, Scope scope) {
        this.source = source;
        this.scope = scope;
        next();
    }

    private void next() {
        previousEnd = tokenEnd;
        for (;;) {
            while (position < source.length() && Character.isWhitespace(source.charAt(position)))
                position++;
            if (source.startsWith("//", position))
                while (position < source.length() && source.charAt(position) != '\n')
                    position++;
            else if (source.startsWith("/*", position)) {
                int close = source.indexOf("*/", position + 2);
                position = close < 0 ? source.length() : close + 2;
            } else
                break;
        }
        tokenStart = position;
        if (position < source.length() && word(source.charAt(position)))
            while (position < source.length() && word(source.charAt(position)))
                position++;
        else if (position < source.length())
            position += Arrays.stream(TWO_CHARACTER).anyMatch(t -> source.startsWith(t, tokenStart)) ? 2 : 1;
        tokenEnd = position;
        token = source.substring(tokenStart, tokenEnd);
    }

    private static boolean word(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private boolean at(String text) {
        return token.equals(text);
    }

    private boolean eat(String text) {
        if (!at(text))
            return false;
        next();
        return true;
    }

    private void want(String text) {
        if (!eat(text))
            throw error(text.isEmpty() ? "unexpected '" + token + "'" : "'" + text + "' expected");
    }

    private SyntaxError error(String message) {
        return tokenStart < source.length() ? new SyntaxError(tokenStart, tokenEnd, message)
                : new SyntaxError(Math.max(0, tokenStart - 1), tokenStart, message);
    }

    String identifier() {
        if (token.isEmpty() || !Character.isLetter(token.charAt(0)) && token.charAt(0) != '_')
            throw error("name expected");
        String name = token;
        next();
        return name;
    }

    /** A name resolved in the scope, ranged at its use. */
    private Expression name() {
        int start = tokenStart, end = tokenEnd;
        String name = identifier();
        Expression found = scope.find(name);
        if (found == null)
            throw new SyntaxError(start, end, "'" + name + "' is not declared");
        return new Expression(found.operator, found.value, found.left, found.right, start, end);
    }

    Expression expression() {
        return binary(0);
    }

    private Expression binary(int level) {
        if (level == LEVELS.size())
            return unary();
        Expression left = binary(level + 1);
        while (LEVELS.get(level).contains(token)) {
            String operator = token;
            next();
            Expression right = binary(level + 1);
            left = new Expression(operator, 0, left, right, left.start, right.end);
        }
        return left;
    }

    private Expression unary() {
        int start = tokenStart, end = tokenEnd;
        if (eat("-") || eat("!")) {
            Expression operand = unary();
            return new Expression(source.charAt(start) == '-' ? "u-" : "!", 0, operand, null, start, operand.end);
        }
        if (eat("(")) {
            Expression inner = expression();
            want(")");
            return inner;
        }
        if (at("true") || at("false")) {
            next();
            return new Expression("n", source.charAt(start) == 't' ? 1 : 0, null, null, start, end);
        }
        if (!token.isEmpty() && Character.isDigit(token.charAt(0))) {
            try {
                int value = Integer.parseInt(token);
                next();
                return new Expression("n", value, null, null, start, end);
            } catch (NumberFormatException exception) {
                throw error("bad number");
            }
        }
        if (token.isEmpty() || !word(token.charAt(0)))
            throw error("expression expected");
        return name();
    }

    /** An integer expression: no clock or channel inside. */
    Expression integer(Expression expression) {
        Expression bad = expression.bad();
        if (bad != null)
            throw new SyntaxError(bad.start, bad.end, "integer expression expected");
        return expression;
    }

    /** A guard or invariant: integer conditions and clock bounds joined by &&. */
    void guard(Label label) {
        if (at(""))
            return;
        Expression expression = expression();
        want("");
        conjunct(expression, label);
    }

    private void conjunct(Expression expression, Label label) {
        if (expression.operator.equals("&&")) {
            conjunct(expression.left, label);
            conjunct(expression.right, label);
            return;
        }
        if (expression.bad() == null) {
            label.conditions.add(expression);
            return;
        }
        String operator = expression.operator;
        int[] term = expression.left == null ? null : term(expression.left);
        Expression bound = expression.right;
        if (term == null && expression.right != null) {
            term = term(expression.right);
            bound = expression.left;
            operator = operator.startsWith("<") ? operator.replace('<', '>') : operator.replace('>', '<');
        }
        if (term == null || !COMPARISONS.contains(operator) || operator.equals("!=") || bound.bad() != null)
            throw new SyntaxError(expression.start, expression.end, "unsupported clock constraint");
        if (operator.startsWith("<") || operator.equals("=="))
            label.clocks.add(new ClockConstraint(term[0], term[1], operator.equals("<"), bound));
        if (operator.startsWith(">") || operator.equals("=="))
            label.clocks.add(new ClockConstraint(term[1], term[0], operator.equals(">"),
                    new Expression("u-", 0, bound, null, bound.start, bound.end)));
    }

    /** x or x - y as zone indices (clock k is index k + 1), or null. */
    private static int[] term(Expression x) {
        if (x.operator.equals("c"))
            return new int[] { x.value + 1, 0 };
        if (x.operator.equals("-") && x.left.operator.equals("c") && x.right.operator.equals("c"))
            return new int[] { x.left.value + 1, x.right.value + 1 };
        return null;
    }

    /** Comma-separated assignments; a clock is reset to an integer. */
    void updates(Label label) {
        if (at(""))
            return;
        do {
            Expression variable = name();
            if (!variable.operator.equals("i") && !variable.operator.equals("c"))
                throw new SyntaxError(variable.start, variable.end, "variable or clock expected");
            want("=");
            Expression value = integer(expression());
            label.updates.add(new Expression("=", 0, variable, value, variable.start, value.end));
        } while (eat(","));
        want("");
    }

    void synchronisation(Label label) {
        if (at(""))
            return;
        Expression channel = name();
        if (!channel.operator.equals("h"))
            throw new SyntaxError(channel.start, channel.end, "channel expected");
        label.channel = channel.value;
        label.send = at("!");
        if (!eat("!") && !eat("?"))
            throw error("'!' or '?' expected");
        want("");
    }

    /** int a, b = 2; int[0,5] c; clock x; chan c; */
    void declarations(Engine.CompiledSystem system, String prefix) {
        while (!at(""))
            try {
                declaration(system, prefix);
            } catch (SyntaxError error) {
                errors.add(error);
                while (!at("") && !eat(";"))
                    next();
            }
    }

    private void declaration(Engine.CompiledSystem system, String prefix) {
        int start = tokenStart, end = tokenEnd;
        String type = identifier();
        if (!type.equals("int") && !type.equals("clock") && !type.equals("chan"))
            throw new SyntaxError(start, end, "unknown type '" + type + "'");
        Expression low = null, high = null;
        if (type.equals("int") && eat("[")) {
            low = integer(expression());
            want(",");
            high = integer(expression());
            want("]");
        }
        do {
            start = tokenStart;
            end = tokenEnd;
            String name = identifier();
            if (scope.names.containsKey(name))
                throw new SyntaxError(start, end, "'" + name + "' is already declared");
            Expression initial = null;
            if (type.equals("int") && eat("="))
                initial = integer(expression());
            scope.names.put(name, system.declare(type, prefix + name, low, high, initial, start, end));
        } while (eat(","));
        want(";");
    }

    /** int id, int k: the parameter names. */
    ArrayList<String> parameters() {
        ArrayList<String> names = new ArrayList<>();
        if (!at(""))
            do {
                identifier();
                eat("&");
                names.add(identifier());
            } while (eat(","));
        want("");
        return names;
    }

    /**
     * P1 = P(1); system P1, Q; Fills instances (name to template name, argument expressions and
     * argument texts) and the system list (name and range).
     */
    void system(HashMap<String, Instantiation> instances, ArrayList<SystemEntry> list) {
        while (!at("")) {
            if (eat("system")) {
                do {
                    int start = tokenStart, end = tokenEnd;
                    list.add(new SystemEntry(identifier(), start, end));
                } while (eat(","));
            } else {
                String name = identifier();
                want("=");
                String template = identifier();
                want("(");
                ArrayList<Expression> arguments = new ArrayList<>();
                ArrayList<String> texts = new ArrayList<>();
                if (!at(")"))
                    do {
                        int start = tokenStart;
                        arguments.add(expression());
                        texts.add(source.substring(start, previousEnd));
                    } while (eat(","));
                want(")");
                instances.put(name, new Instantiation(template, arguments, texts));
            }
            want(";");
        }
    }
}
