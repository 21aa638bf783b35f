package ui;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.lsc.LscTemplate;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The scenario chart of a scenario process, by name. */
public class ScenarioDisplayPanel extends JPanel {
    public ScenarioDisplayPanel(SymbolicSimulator sim, String name, Translator translator) {
        setBorder(BorderFactory.createTitledBorder(name));
    }

    public void setTemplate(LscTemplate template) {
        removeAll();
        add(new JLabel(String.valueOf(template.getPropertyValue("name"))));
    }
}
