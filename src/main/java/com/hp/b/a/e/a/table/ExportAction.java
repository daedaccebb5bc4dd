/*
 * Asks for a target with a save dialog that proposes statistics.txt, then hands a writer on that
 * file to the panel's exportTo.
 */
package com.hp.b.a.e.a.table;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.hp.app.core.util.Strings;

/** Writes the rows of a statistics table to a text file the user picks. */
final class ExportAction extends AbstractAction {

    final StatsTablePanel owner;

    ExportAction(StatsTablePanel owner) {
        super(Strings.get("Export..."));
        this.owner = owner;
        putValue(SHORT_DESCRIPTION, Strings.get("Save the table as a text file"));
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(StatsTablePanel.getTitle());
        chooser.setSelectedFile(new File("statistics.txt"));
        // Cancel or closing the dialog ends the action and nothing is written.
        if (chooser.showSaveDialog(owner.table) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            // FileWriter replaces the content of an existing file, and throws IOException when the
            // file cannot be opened.
            owner.exportTo(new PrintWriter(new FileWriter(file)));
        } catch (IOException e) {
            // Strings.get fills {0} with the file and {1} with the exception's message through
            // MessageFormat.
            JOptionPane.showMessageDialog(owner.table,
                    Strings.get("Cannot write {0}: {1}", new Object[] {file, e.getMessage()}),
                    StatsTablePanel.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
