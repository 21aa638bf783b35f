/*
 * Wraps a Swing file chooser for trace files. configure sets the filter, openDialog or saveDialog
 * store the chosen file, and getFileName, openStream and saveStream then act on that file. file
 * starts as null, so those three need a successful dialog first. After a file has been chosen, its
 * folder replaces the configured directory as the starting folder.
 */
package ui;

import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Asks for a trace file to open or save. */
public class TraceFileDialog {
    private String extension, description;
    private boolean acceptAll;
    private File directory, file;

    public TraceFileDialog(SystemInspector inspector) {
    }

    /**
     * Must run before any dialog, because show builds its filter from these values.
     */
    public void configure(String extension, String description, boolean acceptAll) {
        this.extension = extension;
        this.description = description;
        this.acceptAll = acceptAll;
    }

    /** The folder to start in, until a file has been chosen. */
    public void setDirectory(File directory) {
        this.directory = directory;
    }

    public boolean openDialog(String title) {
        return show(title, true);
    }

    /** A name without an extension gets `ext`. */
    public boolean saveDialog(String title, String ext) {
        if (!show(title, false))
            return false;
        // Any dot counts as an extension. A name "trace" becomes "trace." plus ext, while
        // "my.trace" is kept as it is.
        if (!file.getName().contains("."))
            file = new File(file.getPath() + "." + ext);
        return true;
    }

    private boolean show(String title, boolean open) {
        // A null directory, with no file chosen yet, makes JFileChooser start in its default
        // folder.
        JFileChooser chooser = new JFileChooser(file != null ? file.getParentFile() : directory);
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
        chooser.setAcceptAllFileFilterUsed(acceptAll);
        // Cancel, close or an error returns false and leaves the previous file in place.
        if ((open ? chooser.showOpenDialog(null) : chooser.showSaveDialog(null)) != JFileChooser.APPROVE_OPTION)
            return false;
        file = chooser.getSelectedFile();
        return true;
    }

    public String getFileName() {
        return file.getPath();
    }

    public InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream saveStream() throws IOException {
        return new FileOutputStream(file);
    }
}
