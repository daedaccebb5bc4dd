/*
 * Asks for a settings file with an open dialog, replaces the current settings with its contents
 * through Environment.importFrom and saves them at once; window options only take effect at the
 * next start.
 */
package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Options > Preferences > Import...: replaces the settings with those of a chosen file (from Export). */
public class ImportPreferencesAction implements ActionListener {
    private final MainFrame frame;

    public ImportPreferencesAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        // Cancel returns before any setting is touched.
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            Environment.importFrom(file);
            // Saving right after the import makes the imported settings persist; it runs only when
            // importFrom threw no IOException.
            Environment.save();
            MainFrame.getStatusBar().showMessage("Preferences imported from " + file
                    + "; the window options take effect at the next start");
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Cannot import " + file + ": " + ex.getMessage(), frame.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
