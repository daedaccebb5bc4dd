/*
 * Closes the controller's selected document through DocumentManager, then lets the controller drop
 * that selection and refresh its menu items before the status bar and the frame's count are
 * updated.
 */
package com.hp.ui.main;

import com.hp.app.core.document.DocumentManager;
import com.hp.app.core.model.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** File > Close Selected: closes the data set selected in the data tree. */
public class CloseSelectedAction implements ActionListener {
    private final MainFrame frame;

    public CloseSelectedAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Document selected = MainFrame.getController().getSelectedDocument();
        if (selected == null) {
            return;
        }
        DocumentManager.close(selected);
        // This must come after the close, because documentClosed drops the selection only once the
        // document is no longer among the open ones.
        MainFrame.getController().documentClosed();
        MainFrame.getStatusBar().showMessage("Closed " + selected.getName());
        frame.updateStatusCount();
    }
}
