/*
 * Asks for a target file with a save dialog and writes the current settings to it through
 * Environment.exportTo, reporting success in the status bar and failure in an error dialog.
 */
package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Options > Preferences > Export...: writes the settings to a chosen file. */
public class ExportPreferencesAction implements ActionListener {
    private final MainFrame frame;

    public ExportPreferencesAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // Cancel, or an error in the dialog, returns without writing anything.
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            Environment.exportTo(file);
            MainFrame.getStatusBar().showMessage("Preferences saved to " + file);
        } catch (IOException ex) {
            // A failed export is reported in a dialog titled like the main window, with the file
            // and the I/O message.
            JOptionPane.showMessageDialog(frame, "Cannot export to " + file + ": " + ex.getMessage(), frame.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
