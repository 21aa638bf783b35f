package com.talvitec.gui;

import java.awt.Component;
import java.io.File;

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
    public static Dialogs infoError = choiceError;
    static File modelFile;

    /** The model file's folder, or the working folder. */
    public static File getDefaultDirectory() {
        File dir = modelFile == null ? null : modelFile.getAbsoluteFile().getParentFile();
        return dir != null ? dir : new File(System.getProperty("user.dir"));
    }

    public static void main(String[] args) {
    }
}
