package app.diagram;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/** A click picks the transition of its row; on the time axis it also sets the delay; a double click fires. */
public class ChoiceClickListener extends MouseAdapter {
    private final ConcreteSimulator sim;

    public ChoiceClickListener(ConcreteSimulator sim) {
        this.sim = sim;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ChoiceView view = (ChoiceView) e.getComponent();
        ChoiceViewModel model = ConcreteSimulator.getChoiceViewModel(sim);
        // Rows are ROW high, so row 2 covers y 44 to 65.
        int row = e.getY() / ChoiceView.ROW;
        // Presses on a disabled view or below the last transition do nothing.
        if (!view.isEnabled() || row >= model.transitions.length)
            return;
        BigDecimal t = view.timeAt(e.getX());
        if (t != null)
            sim.updateDelay(t);
        // A first press on a row selects it. A double click fires only once its row is already
        // selected.
        if (row != model.selectedIndex)
            model.setSelectedIndex(row);
        else if (e.getClickCount() == 2)
            sim.fireTransitionAction.actionPerformed(null);
    }
}
