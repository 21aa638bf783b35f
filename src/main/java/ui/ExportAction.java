/*
 * Asks for a target file, then renders each selected process diagram: PNG as a raster image at
 * scale 1.0, other extensions as vector output through ExportFormat. With more than one panel,
 * each diagram goes to its own file, named by inserting "_" and the process name before the
 * extension. I/O and unknown-format errors are reported through Main.infoError and are not thrown.
 */
package ui;

import app.diagram.DiagramPanel;
import app.diagram.ExportFormat;
import app.diagram.ProcessDisplayPanel;
import com.talvitec.gui.Main;
import app.diagram.SimulatorAction;

import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;

import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/** Exports the process diagrams to EPS, SVG, PDF or PNG, by the file name's extension. */
public class ExportAction extends SimulatorAction<SymbolicSimulator> {
    public ExportAction(SymbolicSimulator sim) {
        super(sim);
    }

    public void actionPerformed(ActionEvent e) {
        export(sim, null);
    }

    /** Asks for a file; with several processes each chosen one (null: all) goes to the file name with "_process" added. */
    static void export(SymbolicSimulator sim, boolean[] chosen) {
        JFileChooser chooser = new JFileChooser(Main.getDefaultDirectory());
        // Cancelling or closing the dialog ends the export without writing anything.
        if (chooser.showSaveDialog(sim) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        ProcessDisplayPanel[] panels = SymbolicSimulator.getProcessDisplayPanels(sim);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        try {
            for (int i = 0; i < panels.length; i++) {
                // chosen is read by panel index, so it must be at least as long as panels. A
                // single panel writes to the chosen file itself. For example, "out.svg" with
                // processes A and B gives "out_A.svg" and "out_B.svg", while "out" gives "out_A",
                // which write rejects.
                if (chosen == null || chosen[i])
                    write(panels[i], panels.length == 1 ? file : new File(file.getParentFile(), (dot < 0 ? name
                            : name.substring(0, dot)) + "_" + panels[i].getName() + (dot < 0 ? "" : name.substring(dot))));
            }
        } catch (IOException | IllegalArgumentException ex) {
            // An error ends the loop, so later panels are not written, while files already written
            // stay.
            Main.infoError.showError(ex.getMessage());
        }
    }

    static void write(ProcessDisplayPanel panel, File file) throws IOException {
        // ext is the text after the last dot, lower-cased, so "A.PNG" counts as png; with no dot,
        // ext is the whole name.
        String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.equals("png")) {
            ImageIO.write((RenderedImage) DiagramPanel.renderImage(panel.getTemplate(), panel.getTranslator(), 1.0), "png", file);
            return;
        }
        ExportFormat format = ExportFormat.forExtension(ext);
        // The dot test rejects a name without an extension even when the whole name matches a
        // format.
        if (format == null || name.indexOf('.') < 0)
            throw new IllegalArgumentException(SymbolicSimulator.getBundle().getString("s_unknownFormat") + " " + name);
        // try-with-resources closes the stream even when the vector export throws.
        try (OutputStream out = new FileOutputStream(file)) {
            DiagramPanel.exportVector(panel.getTemplate(), out, format, null, panel.getTranslator(), 1.0);
        }
    }
}
