/*
 * Copies the file behind the selected open document to a place the user picks in a save dialog.
 * The dialog opens in the source's directory and proposes "copy-of-" plus the source name. The
 * copy is skipped when the target resolves to the source itself, or when it exists and the user
 * declines to replace it. Success shows on the status bar, and an IOException shows in an error
 * dialog.
 */
package com.hp.ui.main;

import com.hp.app.core.document.OpenDocument;
import com.hp.app.core.model.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** File > Save As...: saves a copy of the selected data set's file where the user says. */
public class SaveAction implements ActionListener {
    private final MainFrame frame;

    public SaveAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Document selected = MainFrame.getController().getSelectedDocument();
        // A document that is not an OpenDocument has no file to copy, so nothing happens; a null
        // selection also fails instanceof.
        if (!(selected instanceof OpenDocument)) {
            return;
        }
        File source = ((OpenDocument) selected).getFile();
        JFileChooser chooser = new JFileChooser(source.getParentFile());
        chooser.setSelectedFile(new File(source.getParentFile(), "copy-of-" + source.getName()));
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        try {
            // Canonical paths catch the same file named two ways, e.g. "./a.csv" and "a.csv".
            // Copying a file onto itself is skipped without any message.
            if (target.getCanonicalFile().equals(source.getCanonicalFile())) {
                return;
            }
            if (target.exists() && JOptionPane.showConfirmDialog(frame, "Replace " + target + "?", frame.getTitle(),
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            // REPLACE_EXISTING is needed because the user has already agreed to overwrite; without
            // it, Files.copy throws FileAlreadyExistsException for an existing target.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MainFrame.getStatusBar().showMessage("Saved " + target);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Cannot save " + target + ": " + ex.getMessage(), frame.getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
