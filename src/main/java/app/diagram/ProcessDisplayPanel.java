/*
 * Wraps a DiagramPanel in a panel titled with the process name and gives the simulator the calls
 * it needs. The location and transition renderers built by DiagramPanel.createRenderers are kept,
 * so setLocation and setEdge change the emphasis and highlights without going through the diagram.
 * Zoom calls go straight to the diagram.
 */
package app.diagram;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Template;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** One process's template as the simulators show it: current location emphasized, chosen edges highlighted. */
public class ProcessDisplayPanel extends JPanel {
    private final DiagramPanel diagram;
    private final EmphasizedLocationFigure locations;
    private final HighlightedTransitionFigure edges;
    private final Translator translator;
    private Template template;

    public ProcessDisplayPanel(SimulatorPanel simulator, String name, Translator translator) {
        super(new BorderLayout());
        this.translator = translator;
        Map renderers = DiagramPanel.createRenderers(translator);
        // The casts assume createRenderers stores these figure classes under these kinds; if it
        // does not, construction throws ClassCastException.
        locations = (EmphasizedLocationFigure) renderers.get(ElementKind.LOCATION);
        edges = (HighlightedTransitionFigure) renderers.get(ElementKind.TRANSITION);
        diagram = new DiagramPanel(renderers);
        setName(name);
        setBorder(BorderFactory.createTitledBorder(name));
        setBackground(Constants.PROCESS_FILL_COL);
        add(diagram);
    }

    public void setTemplate(Template template) {
        this.template = template;
        // The document is given before the template, and a null template throws
        // NullPointerException here.
        diagram.setDocument(template.getDocument());
        diagram.setTemplate(template);
    }

    public Template getTemplate() {
        return template;
    }

    public Translator getTranslator() {
        return translator;
    }

    public void setLocation(Location location) {
        locations.setEmphasized(location);
    }

    public void setEdge(Edge edge) {
        // A null edge clears every highlight.
        if (edge == null)
            edges.clearHighlights();
        else
            edges.highlight(edge);
    }

    public DiagramControl getDiagram() {
        return diagram;
    }

    public double getZoom() {
        return diagram.getZoom();
    }

    public void setZoom(double zoom) {
        diagram.setZoom(zoom);
    }
}
