package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Options > Preferences > Import...: replaces the settings with those of a chosen file (from Export). */
public class ViewAction1 implements ActionListener {
    private final MainFrame frame;

    public ViewAction1(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Preferences (*.properties)", "properties"));
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            Environment.importFrom(file);
            Environment.save();
            JOptionPane.showMessageDialog(frame, "Imported the preferences of " + file
                    + ".\nThe window options take effect at the next start.", frame.getTitle(),
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Cannot import " + file + ": " + ex.getMessage(), frame.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
