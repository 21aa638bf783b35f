package com.talvitec.gui;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentReader;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/** Starts the program: the main window on the model file named on the command line. */
public class Main {
    /** Asks the user and shows errors, over the main window. */
    public static class Dialogs {
        Component parent;

        public boolean confirm(String message) {
            return JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }

        public void showError(String message) {
            JOptionPane.showMessageDialog(parent, message, "", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static Dialogs choiceError = new Dialogs();
    /**
     * Both names refer to one object, so setting its parent at startup covers both.
     */
    public static Dialogs infoError = choiceError;
    static File modelFile;

    /** The model file's folder, or the working folder. */
    public static File getDefaultDirectory() {
        // getAbsoluteFile gives a bare name such as "m.xml" a parent, which is the working folder.
        return modelFile == null ? new File(System.getProperty("user.dir")) : modelFile.getAbsoluteFile().getParentFile();
    }

    /** The model file named by args, or a new document with one empty template. */
    static Document load(String[] args) throws Exception {
        // With no argument, modelFile stays null and the window title is "Untitled".
        if (args.length == 0)
            return DocumentReader.createDefault();
        modelFile = new File(args[0]);
        // The stream is closed after reading, and also on failure; exceptions leave main before
        // any window exists.
        try (InputStream in = new FileInputStream(modelFile)) {
            return DocumentReader.read(in);
        }
    }

    public static void main(String[] args) throws Exception {
        Document doc = load(args);
        EventQueue.invokeLater(() -> {
            SystemInspector inspector = new SystemInspector();
            JFrame frame = new JFrame(modelFile == null ? "Untitled" : modelFile.getName());
            JMenuBar bar = new JMenuBar();
            JMenu menu = new JMenu("Simulation");
            menu.add(inspector.getSimulatorMenuItem());
            menu.add(inspector.markVisited);
            bar.add(menu);
            frame.setJMenuBar(bar);
            frame.add(inspector.tabs);
            choiceError.parent = frame;
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(1000, 700);
            frame.setVisible(true);
            // The document is set last, so the editor's observer sees it only after the window is
            // shown.
            inspector.documents.set(doc);
        });
    }
}
