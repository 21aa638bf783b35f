package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;

import javax.swing.JPanel;

/** The scenario chart of a scenario process; never built, as the simulator is given no scenario process. */
public class ScenarioDisplayPanel extends JPanel {
    /**
     * Keeps none of its arguments and adds no children, so the panel stays empty.
     */
    public ScenarioDisplayPanel(SymbolicSimulator sim, String name, Translator translator) {
    }

    public void setTemplate(LscTemplate template) {
    }
}
