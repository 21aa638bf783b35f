package app.diagram;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SpinnerNumberModel;

import com.talvitec.gui.simulator.concrete.ConcreteSimulator;

/**
 * The delay (kind 1) or the current time (kind 0) of the simulator as a spinner value; setting the
 * current time seeks the trace. A number model, so the spinner's editor accepts typed values.
 */
public class TimeSpinnerModel extends SpinnerNumberModel {
    private final ConcreteSimulator sim;
    private final int kind;

    public TimeSpinnerModel(ConcreteSimulator sim, int kind) {
        // The value starts at zero, zero is the minimum, there is no maximum, and the step comes
        // from the simulator.
        super(BigDecimal.ZERO, BigDecimal.ZERO, null, ConcreteSimulator.getSpinnerStepSize(sim));
        this.sim = sim;
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        // The value is read from the simulator each time, so changes made elsewhere show up in the
        // spinner.
        return kind == 1 ? sim.getDelay() : sim.getCurrentTime();
    }

    @Override
    public void setValue(Object value) {
        // Negatives become zero and the result is rounded to six decimals, e.g. "1.2345678"
        // becomes 1.234568; a non-numeric string throws NumberFormatException.
        BigDecimal v = new BigDecimal(value.toString()).max(BigDecimal.ZERO).setScale(6, RoundingMode.HALF_UP);
        // compareTo ignores scale, so 1.0 and 1.000000 are equal; an equal value causes no
        // simulator call and no event.
        if (v.compareTo((BigDecimal) getValue()) == 0)
            return;
        if (kind == 1)
            sim.updateDelay(v);
        else
            sim.seekToTime(v);
        fireStateChanged();
    }

    @Override
    public Object getNextValue() {
        return ((BigDecimal) getValue()).add(ConcreteSimulator.getSpinnerStepSize(sim));
    }

    @Override
    public Object getPreviousValue() {
        BigDecimal v = ((BigDecimal) getValue()).subtract(ConcreteSimulator.getSpinnerStepSize(sim));
        // A null result tells the spinner there is no smaller value, which keeps it at zero.
        return v.signum() < 0 ? null : v;
    }

    @Override
    public void fireStateChanged() {
        super.fireStateChanged();
    }
}
