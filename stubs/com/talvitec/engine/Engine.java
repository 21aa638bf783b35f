// Stands in for the verification server, which these machines lack: it checks a document, builds its
// system and computes symbolic and concrete successors, for real, for a small modelling language.
package com.talvitec.engine;

import static java.math.BigDecimal.ZERO;

import app.diagram.RangeException;
import com.talvitec.engine.Parser.ClockConstraint;
import com.talvitec.engine.Parser.Expression;
import com.talvitec.engine.Parser.Instantiation;
import com.talvitec.engine.Parser.Label;
import com.talvitec.engine.Parser.Scope;
import com.talvitec.engine.Parser.SyntaxError;
import com.talvitec.engine.Parser.SystemEntry;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.ConcreteVariable;
import com.talvitec.model.system.concrete.Limit;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Engine {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_]\\w*");

    private Engine() {
    }

    record IntegerRange(int initial, int low, int high) {
    }

    /** A system compiled from a document, with the problems found on the way. */
    static final class CompiledSystem extends TalvitecSystem {
        final ArrayList<Problem> problems = new ArrayList<>();
        final ArrayList<IntegerRange> integerRanges = new ArrayList<>(); // per variable
        final ArrayList<Map<Node, Label>> labels = new ArrayList<>(); // per process: invariants, edge labels
        final ArrayList<Location> initialLocations = new ArrayList<>();
        final Scope global = new Scope(null);
        int channels;

        CompiledSystem(Document doc) {
            parse(doc, "declaration", global, parser -> parser.declarations(this, ""));
            HashMap<String, Instantiation> instances = new HashMap<>();
            ArrayList<SystemEntry> entries = new ArrayList<>();
            if (text(doc.getProperty("system")).isBlank())
                for (AbstractTemplate t : doc.getTemplates())
                    entries.add(new SystemEntry((String) t.getPropertyValue("name"), 0, 0));
            else
                parse(doc, "system", global, parser -> parser.system(instances, entries));
            for (SystemEntry entry : entries) {
                Instantiation instance = instances.getOrDefault(entry.name(),
                        new Instantiation(entry.name(), List.of(), List.of()));
                Template template = null;
                for (AbstractTemplate t : doc.getTemplates())
                    if (t instanceof Template && instance.template().equals(t.getPropertyValue("name")))
                        template = (Template) t;
                if (template != null)
                    instantiate(entry.name(), template, instance.arguments(), instance.texts());
                else if (entry.end() > 0)
                    problem(doc.getProperty("system"),
                            new SyntaxError(entry.start(), entry.end(), "'" + instance.template() + "' is not a template"));
            }
        }

        private void instantiate(String name, Template template, List<Expression> arguments, List<String> texts) {
            Scope scope = new Scope(global);
            HashMap<String, String> substitutes = new HashMap<>();
            parse(template, "parameter", scope, parser -> {
                ArrayList<String> parameters = parser.parameters();
                if (parameters.size() != arguments.size())
                    throw new SyntaxError(0, text(template.getProperty("parameter")).length(),
                            name + " gives " + arguments.size() + " of the " + parameters.size() + " arguments");
                for (int i = 0; i < parameters.size(); i++) {
                    scope.names.put(parameters.get(i), arguments.get(i));
                    substitutes.put(parameters.get(i), texts.get(i));
                }
            });
            parse(template, "declaration", scope, parser -> parser.declarations(this, name + "."));
            HashMap<Node, Label> compiled = new HashMap<>();
            Location initial = null;
            for (Node node : template.getChildren()) {
                Label label = new Label();
                if (node instanceof Location) {
                    if (initial == null && flag(node, "init"))
                        initial = (Location) node;
                    parse(node, "invariant", scope, parser -> parser.guard(label));
                } else if (node instanceof Edge) {
                    parse(node, "guard", scope, parser -> parser.guard(label));
                    parse(node, "synchronisation", scope, parser -> parser.synchronisation(label));
                    parse(node, "assignment", scope, parser -> parser.updates(label));
                }
                compiled.put(node, label);
            }
            if (initial == null)
                problem(template.getProperty("name"),
                        new SyntaxError(0, text(template.getProperty("name")).length(), "no initial location"));
            processes.add(new Process(name, text -> text == null || substitutes.isEmpty() ? text
                    : NAME.matcher(text).replaceAll(
                            match -> Matcher.quoteReplacement(substitutes.getOrDefault(match.group(), match.group()))),
                    template, processes.size()));
            labels.add(compiled);
            initialLocations.add(initial);
        }

        /** A variable, clock or channel; integers are checked against their range. */
        Expression declare(String type, String name, Expression low, Expression high, Expression initial, int start, int end) {
            if (type.equals("clock")) {
                clocks.add(name);
                return new Expression("c", clocks.size() - 1, null, null, start, end);
            }
            if (type.equals("chan"))
                return new Expression("h", channels++, null, null, start, end);
            int[] values = values();
            int min = low == null ? Short.MIN_VALUE : low.evaluate(values), max = high == null ? Short.MAX_VALUE : high.evaluate(values);
            int value = initial == null ? Math.max(min, Math.min(max, 0)) : initial.evaluate(values);
            if (value < min || value > max)
                throw new SyntaxError(start, end, "initial value " + value + " is out of range");
            variables.add(name);
            integerRanges.add(new IntegerRange(value, min, max));
            return new Expression("i", variables.size() - 1, null, null, start, end);
        }

        /** The initial integer values. */
        int[] values() {
            return integerRanges.stream().mapToInt(IntegerRange::initial).toArray();
        }

        private void parse(Element owner, String name, Scope scope, Consumer<Parser> job) {
            Property property = owner.getProperty(name);
            String text = text(property);
            if (text.isBlank())
                return;
            Parser parser = new Parser(text, scope);
            try {
                job.accept(parser);
            } catch (SyntaxError error) {
                parser.errors.add(error);
            } catch (ArithmeticException exception) {
                parser.errors.add(new SyntaxError(0, text.length(), exception.getMessage()));
            }
            for (SyntaxError error : parser.errors)
                problem(property, error);
        }

        private void problem(Property property, SyntaxError error) {
            for (Problem known : problems)
                if (known.element == property && known.range.getStart() == error.start && known.range.getEnd() == error.end)
                    return;
            problems.add(new Problem(property, new RangeException(error.start, error.end, error.getMessage())));
        }

        /** The label compiled for the node (empty for an element added since the build). */
        Label label(int p, Node node) {
            return labels.get(p).getOrDefault(node, new Label());
        }
    }

    private static String text(Property property) {
        return property == null ? "" : Objects.toString(property.getValue(), "");
    }

    /** Every syntax or name error of the document. */
    public static ArrayList<Problem> check(Document doc) {
        return new CompiledSystem(doc).problems;
    }

    public static TalvitecSystem build(Document doc) throws ProtocolException {
        CompiledSystem system = new CompiledSystem(doc);
        if (!system.problems.isEmpty())
            throw new ProtocolException(system.problems.get(0).range.getText());
        return system;
    }

    /** An enabled step: the edges and, per moving process (the sender first), its edge path's label. */
    private static final class Move {
        final ArrayList<SystemEdgeSelect> edges = new ArrayList<>();
        final ArrayList<Integer> processes = new ArrayList<>();
        final ArrayList<Label> labels = new ArrayList<>();

        Move(Move... parts) {
            for (Move part : parts) {
                edges.addAll(part.edges);
                processes.addAll(part.processes);
                labels.addAll(part.labels);
            }
        }
    }

    /** The steps enabled by locations, integer guards, synchronisation and committed locations. */
    private static ArrayList<Move> moves(CompiledSystem system, Location[] locations, int[] variables) {
        ArrayList<ArrayList<Move>> byProcess = new ArrayList<>();
        boolean committed = false;
        for (int p = 0; p < locations.length; p++) {
            committed |= flag(locations[p], "committed");
            byProcess.add(new ArrayList<>());
            paths(system, p, locations[p], new Move(), null, variables, byProcess.get(p));
        }
        ArrayList<Move> out = new ArrayList<>();
        for (int p = 0; p < locations.length; p++)
            for (Move move : byProcess.get(p)) {
                Label label = move.labels.get(0);
                if (label.channel < 0 && (!committed || flag(locations[p], "committed")))
                    out.add(move);
                for (int q = 0; q < locations.length && label.send; q++)
                    for (Move partner : byProcess.get(q))
                        if (q != p && partner.labels.get(0).channel == label.channel && !partner.labels.get(0).send
                                && (!committed || flag(locations[p], "committed") || flag(locations[q], "committed")))
                            out.add(new Move(move, partner));
            }
        return out;
    }

    /** Edge paths whose integer guards hold, from a location through branch points to a location. */
    private static void paths(CompiledSystem system, int p, Node from, Move prefix, Label joined, int[] variables,
            ArrayList<Move> out) {
        for (Node node : system.getProcess(p).getTemplate().getChildren()) {
            if (!(node instanceof Edge) || ((Edge) node).getSource() != from || prefix.edges.size() > 16)
                continue;
            Edge edge = (Edge) node;
            Label label = (joined == null ? new Label() : joined).join(system.label(p, edge));
            if (!label.holds(variables))
                continue;
            Move move = new Move(prefix);
            move.edges.add(new SystemEdgeSelect(system.getProcess(p), edge));
            if (edge.getTarget() instanceof BranchPoint)
                paths(system, p, edge.getTarget(), move, label, variables, out);
            else if (edge.getTarget() instanceof Location) {
                label.target = (Location) edge.getTarget();
                move.processes.add(p);
                move.labels.add(label);
                out.add(move);
            }
        }
    }

    private static boolean flag(Node node, String name) {
        return Boolean.TRUE.equals(node.getPropertyValue(name));
    }

    private static boolean urgent(Location[] locations) {
        return Arrays.stream(locations).anyMatch(location -> flag(location, "urgent") || flag(location, "committed"));
    }

    private static Location[] locations(SystemLocation[] systemLocations) {
        return Arrays.stream(systemLocations).map(SystemLocation::getLocation).toArray(Location[]::new);
    }

    private static SystemLocation[] locations(Location[] locations) {
        return Arrays.stream(locations).map(SystemLocation::new).toArray(SystemLocation[]::new);
    }

    // ---- symbolic ----

    /** Applies the invariants and lets time pass unless a location is urgent; null when empty. */
    private static SymbolicState close(CompiledSystem system, Location[] locations, int[] variables, Zone zone) {
        for (int k = 0; k < 2; k++) {
            for (int p = 0; p < locations.length; p++)
                zone.and(system.label(p, locations[p]).clocks, variables);
            if (zone.empty())
                return null;
            if (k == 1 || urgent(locations))
                break;
            zone.up();
        }
        return new SymbolicState(locations(locations), variables, zone);
    }

    public static SymbolicState initialState(TalvitecSystem sys) {
        CompiledSystem system = (CompiledSystem) sys;
        ArrayList<String> names = new ArrayList<>(List.of("0"));
        for (int i = 0; i < system.getNoOfClocks(); i++)
            names.add(system.getClockName(i));
        SymbolicState state = close(system, system.initialLocations.toArray(new Location[0]), system.values(),
                new Zone(names.toArray(new String[0])));
        if (state == null)
            throw new IllegalStateException("the initial state breaks an invariant");
        return state;
    }

    public static ArrayList<SymbolicTransition> successors(TalvitecSystem sys, SymbolicState state) {
        CompiledSystem system = (CompiledSystem) sys;
        Location[] locations = locations(state.getLocations());
        ArrayList<SymbolicTransition> out = new ArrayList<>();
        for (Move move : moves(system, locations, state.getVariables())) {
            Step step = new Step(system, move, locations, state.getVariables(), null);
            if (step.values == null)
                continue;
            Zone zone = ((Zone) state.getPolyhedron()).copy();
            for (Label label : move.labels)
                zone.and(label.clocks, state.getVariables());
            boolean empty = zone.empty();
            for (Reset reset : step.resets)
                zone.reset(reset.clock(), reset.value());
            out.add(new SymbolicTransition(state, move.edges.toArray(new SystemEdgeSelect[0]),
                    empty ? null : close(system, step.targets, step.values, zone)));
        }
        return out;
    }

    /** "process:edge" pairs, the edge counted in its template's children. */
    private static String line(SystemEdgeSelect[] edges) {
        StringBuilder line = new StringBuilder();
        for (SystemEdgeSelect edge : edges)
            line.append(line.length() == 0 ? "" : " ").append(edge.getProcess().getIndex()).append(':')
                    .append(edge.getProcess().getTemplate().getChildren().indexOf(edge.getEdge()));
        return line.toString();
    }

    /** One line per step. */
    public static void writeTrace(TalvitecSystem sys, List<SymbolicTransition> path, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        for (SymbolicTransition transition : path)
            if (transition != null && transition.getEdges() != null)
                writer.write(line(transition.getEdges()) + "\n");
        writer.flush();
    }

    public static ArrayList<SymbolicTransition> readTrace(TalvitecSystem sys, InputStream in) throws IOException, ProtocolException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        ArrayList<SymbolicTransition> out = new ArrayList<>();
        SymbolicState state = initialState(sys);
        for (String line; (line = reader.readLine()) != null;) {
            if (line.isBlank())
                continue;
            if (!line.trim().matches("\\d+:\\d+( \\d+:\\d+)*"))
                throw new ProtocolException("not a valid trace file");
            SymbolicTransition hit = null;
            for (SymbolicTransition transition : successors(sys, state))
                if (hit == null && transition.getTarget() != null && line(transition.getEdges()).equals(line.trim()))
                    hit = transition;
            if (hit == null)
                throw new IllegalStateException("trace mismatch");
            out.add(hit);
            state = hit.getTarget();
        }
        return out;
    }

    // ---- concrete ----

    /** Narrows the delay window {low, high} by bounds on clock values clocks + grows * delay; null if empty. */
    private static Limit[] window(Limit[] window, List<ClockConstraint> bounds, int[] variables, BigDecimal[] clocks,
            int[] grows) {
        if (window == null)
            return null;
        for (ClockConstraint constraint : bounds) {
            BigDecimal slack = BigDecimal.valueOf(constraint.bound.evaluate(variables)).subtract(clocks[constraint.i])
                    .add(clocks[constraint.j]);
            int rate = grows[constraint.i] - grows[constraint.j], side = rate > 0 ? 1 : 0;
            if (rate == 0 && (slack.signum() < 0 || constraint.strict && slack.signum() == 0))
                return null;
            Limit limit = new Limit(rate > 0 ? slack : slack.negate(), constraint.strict);
            int order = window[side].getValue() == null ? -1 : limit.getValue().compareTo(window[side].getValue()) * rate;
            if (rate != 0 && (order < 0 || order == 0 && constraint.strict))
                window[side] = limit;
        }
        if (window[1].getValue() == null)
            return window;
        int order = window[0].getValue().compareTo(window[1].getValue());
        return order < 0 || order == 0 && !window[0].isStrict() && !window[1].isStrict() ? window : null;
    }

    private record Reset(int clock, int value) {
    }

    /**
     * A move's target locations, integer values (null when one leaves its range or a target
     * invariant fails), clock resets (zone index, value) and, given clock values, its delay window.
     */
    private static final class Step {
        final Location[] targets;
        final ArrayList<Reset> resets = new ArrayList<>();
        int[] values;
        Limit[] window;

        Step(CompiledSystem system, Move move, Location[] locations, int[] variables, BigDecimal[] clocks) {
            targets = locations.clone();
            values = variables.clone();
            for (int k = 0; k < move.labels.size(); k++) {
                targets[move.processes.get(k)] = move.labels.get(k).target;
                for (Expression update : move.labels.get(k).updates)
                    if (update.left.operator.equals("i"))
                        values[update.left.value] = update.right.evaluate(values);
                    else
                        resets.add(new Reset(update.left.value + 1, update.right.evaluate(values)));
            }
            for (int i = 0; values != null && i < values.length; i++)
                if (values[i] < system.integerRanges.get(i).low() || values[i] > system.integerRanges.get(i).high())
                    values = null;
            for (int p = 0; p < targets.length && values != null; p++)
                if (!system.label(p, targets[p]).holds(values))
                    values = null;
            if (clocks == null || values == null)
                return;
            int[] grows = grows(clocks.length);
            window = new Limit[] { new Limit(ZERO, false), invariant(system, locations, variables, clocks) };
            for (Label label : move.labels)
                window = window(window, label.clocks, variables, clocks, grows);
            BigDecimal[] after = clocks.clone();
            for (Reset reset : resets) {
                after[reset.clock()] = BigDecimal.valueOf(reset.value());
                grows[reset.clock()] = 0;
            }
            for (int p = 0; p < targets.length; p++)
                window = window(window, system.label(p, targets[p]).clocks, values, after, grows);
        }
    }

    private static int[] grows(int n) {
        int[] grows = new int[n];
        Arrays.fill(grows, 1, n, 1);
        return grows;
    }

    /** The largest delay the invariants allow. */
    private static Limit invariant(CompiledSystem system, Location[] locations, int[] variables, BigDecimal[] clocks) {
        Limit[] window = urgent(locations) ? null : new Limit[] { new Limit(ZERO, false), new Limit(null, false) };
        for (int p = 0; p < locations.length; p++)
            window = window(window, system.label(p, locations[p]).clocks, variables, clocks, grows(clocks.length));
        return window == null ? new Limit(ZERO, false) : window[1];
    }

    private static int[] integers(ConcreteState state, int n) {
        return Arrays.stream(state.getCVariables(), 0, n).mapToInt(variable -> variable.getValue(ZERO).intValue()).toArray();
    }

    /** Clock values by zone index (0 is the constant 0) after a delay. */
    private static BigDecimal[] clocks(CompiledSystem system, ConcreteState state, BigDecimal delay) {
        BigDecimal[] clocks = new BigDecimal[system.getNoOfClocks() + 1];
        clocks[0] = ZERO;
        for (int i = 1; i < clocks.length; i++)
            clocks[i] = state.getCVariables()[system.getNoOfVariables() + i - 1].getValue(delay);
        return clocks;
    }

    private static ConcreteSuccessor concrete(CompiledSystem system, Location[] locations, int[] variables, BigDecimal[] clocks,
            BigDecimal time) {
        ArrayList<ConcreteTransition> transitions = new ArrayList<>();
        for (Move move : moves(system, locations, variables)) {
            Step step = new Step(system, move, locations, variables, clocks);
            SystemEdgeSelect[] edges = move.edges.toArray(new SystemEdgeSelect[0]);
            if (step.values != null)
                transitions.add(step.window == null
                        ? new ConcreteTransition(edges, false, new Limit(ZERO, false), new Limit(ZERO, true))
                        : new ConcreteTransition(edges, true, step.window[0], step.window[1]));
        }
        ConcreteVariable[] values = new ConcreteVariable[variables.length + clocks.length - 1];
        for (int i = 0; i < values.length; i++)
            values[i] = i < variables.length
                    ? new ConcreteVariable(BigDecimal.valueOf(variables[i]), false)
                    : new ConcreteVariable(clocks[i - variables.length + 1], true);
        return new ConcreteSuccessor(
                new ConcreteState(time, invariant(system, locations, variables, clocks), locations(locations), values),
                transitions.toArray(new ConcreteTransition[0]));
    }

    public static ConcreteSuccessor initialConcrete(TalvitecSystem sys) {
        CompiledSystem system = (CompiledSystem) sys;
        BigDecimal[] clocks = new BigDecimal[system.getNoOfClocks() + 1];
        Arrays.fill(clocks, ZERO);
        return concrete(system, system.initialLocations.toArray(new Location[0]), system.values(), clocks, ZERO);
    }

    /** The state after a delay and the edges; IllegalArgumentException when not allowed. */
    public static ConcreteSuccessor fire(TalvitecSystem sys, ConcreteState state, BigDecimal delay, SystemEdgeSelect[] edges) {
        CompiledSystem system = (CompiledSystem) sys;
        Location[] locations = locations(state.getLocations());
        int[] variables = integers(state, system.getNoOfVariables());
        for (Move move : moves(system, locations, variables)) {
            if (edges == null || !line(edges).equals(line(move.edges.toArray(new SystemEdgeSelect[0]))))
                continue;
            Step step = new Step(system, move, locations, variables, clocks(system, state, ZERO));
            if (step.values == null || step.window == null)
                break;
            Limit[] window = step.window;
            int low = delay.compareTo(window[0].getValue());
            int high = window[1].getValue() == null ? -1 : delay.compareTo(window[1].getValue());
            if (low < 0 || low == 0 && window[0].isStrict() || high > 0 || high == 0 && window[1].isStrict())
                break;
            BigDecimal[] clocks = clocks(system, state, delay);
            for (Reset reset : step.resets)
                clocks[reset.clock()] = BigDecimal.valueOf(reset.value());
            return concrete(system, step.targets, step.values, clocks, state.getTime().add(delay));
        }
        throw new IllegalArgumentException("the transition cannot fire after " + delay);
    }

    /** The state after a delay only. */
    public static ConcreteSuccessor delay(TalvitecSystem sys, ConcreteState state, BigDecimal delay) {
        CompiledSystem system = (CompiledSystem) sys;
        return concrete(system, locations(state.getLocations()), integers(state, system.getNoOfVariables()),
                clocks(system, state, delay), state.getTime().add(delay));
    }
}
