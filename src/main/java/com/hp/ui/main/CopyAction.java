/*
 * Copies a text summary to the system clipboard. It takes the selected document, or every open one
 * when none is selected, and joins their describe() texts one per line. The status bar reports how
 * many data sets were copied.
 */
package com.hp.ui.main;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.model.Document;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * File > Copy: puts the summary of the selected data set (or, with none selected, of every
 * open one) on the system clipboard.
 */
public class CopyAction implements ActionListener {
    private final MainFrame frame;

    public CopyAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Document selected = MainFrame.getController().getSelectedDocument();
        Document[] documents = selected != null ? new Document[] { selected } : DocumentManager.getOpenDocuments();
        // With nothing to copy the clipboard keeps its contents, and the user gets a status
        // message and a beep.
        if (documents.length == 0) {
            MainFrame.getStatusBar().showMessage("No data set is open: nothing to copy");
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Document document : documents) {
            text.append(document.describe()).append('\n');
        }
        StringSelection selection = new StringSelection(text.toString());
        // The StringSelection serves as both the contents and the clipboard owner.
        frame.getToolkit().getSystemClipboard().setContents(selection, selection);
        MainFrame.getStatusBar().showMessage("Copied the summary of " + documents.length + " data set(s)");
    }
}
