package com.hp.ui.main;

import com.hp.app.core.document.DocumentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File > Open...: lets the user pick data files (heap dumps, GC logs, ...) and hands them to
 * the DocumentManager, which shows them in the data tree.
 */
public class OpenAction implements ActionListener {
    private static File lastDirectory;
    private final MainFrame frame;

    public OpenAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(lastDirectory);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        lastDirectory = chooser.getCurrentDirectory();
        openFiles(frame, chooser.getSelectedFiles());
    }

    /** Opens the files, tells in the status bar how many opened and lists the ones that did not. */
    static void openFiles(MainFrame frame, File[] files) {
        int opened = 0;
        StringBuilder failures = new StringBuilder();
        for (File file : files) {
            try {
                DocumentManager.open(file);
                opened++;
            } catch (IOException e) {
                failures.append('\n').append(e.getMessage());
            }
        }
        if (MainFrame.getStatusBar() != null) {
            MainFrame.getStatusBar().showMessage("Reading " + opened + " of " + files.length + " file(s)");
        }
        if (failures.length() > 0) {
            JOptionPane.showMessageDialog(frame, "Cannot open:" + failures, frame.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
