package app.diagram;

import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Constants;

import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** The part both simulators share: the process diagrams, the trace and variable lists, the MSC. */
public abstract class SimulatorPanel extends JPanel implements Constants {
    /**
     * Loaded once for the class; getBundle throws if no bundle named locale is found.
     */
    public static ResourceBundle locale = ResourceBundle.getBundle("locale");
    // traceList, mainArea, slider and variables are set by ComponentLoader from the layout file
    public JList traceList;
    public JList variables;
    public JPanel mainArea;
    public JSlider slider;
    public MscView msc;
    public SystemHolder system;
    public SystemInspector inspector;
    /**
     * Empty, not null, until processes are shown, so the loops below do nothing.
     */
    public ProcessDisplayPanel[] processDisplayPanel = new ProcessDisplayPanel[0];
    /**
     * How many processes getZooms last handed out zooms for; -1 until then, so the defaults are
     * used.
     */
    private int savedZooms = -1;

    public SimulatorPanel(SystemInspector inspector, SystemHolder system) {
        this.inspector = inspector;
        this.system = system;
    }

    /** The panel is shown again: enable its actions and rebuild if the system changed meanwhile. */
    public abstract void onSystemChanged();

    /** The panel is left: keep zooms and visibility for the next rebuild. */
    public abstract void onBeforeSystemChange();

    public int getPanelHeight() {
        return 200;
    }

    /** True unless zooms were saved for as many processes as are shown now. */
    public boolean useDefaultZoom() {
        // Zooms saved for 3 processes with 4 shown now: the defaults are used.
        return savedZooms != processDisplayPanel.length;
    }

    public void setZoom(double zoom) {
        for (ProcessDisplayPanel p : processDisplayPanel)
            p.setZoom(zoom);
    }

    public double[] getZooms() {
        double[] zooms = new double[processDisplayPanel.length];
        for (int i = 0; i < zooms.length; i++)
            zooms[i] = processDisplayPanel[i].getZoom();
        // Handing the zooms out counts as saving them.
        savedZooms = zooms.length;
        return zooms;
    }

    public void setZooms(double[] zooms) {
        // Only as many entries as both arrays hold are set; extras on either side are ignored.
        for (int i = 0; i < zooms.length && i < processDisplayPanel.length; i++)
            processDisplayPanel[i].setZoom(zooms[i]);
    }

    public boolean[] getProcessVisibility() {
        boolean[] flags = new boolean[processDisplayPanel.length];
        for (int i = 0; i < flags.length; i++)
            flags[i] = processDisplayPanel[i].isVisible();
        return flags;
    }

    public void setProcessVisibility(boolean[] flags) {
        for (int i = 0; i < flags.length && i < processDisplayPanel.length; i++)
            processDisplayPanel[i].setVisible(flags[i]);
        // Layout again, since hiding a panel changes the room the others get.
        refreshDisplay();
    }

    public void refreshDisplay() {
        // mainArea must be set by then.
        mainArea.revalidate();
        repaint();
    }
}
