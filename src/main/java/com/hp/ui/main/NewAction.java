/*
 * Shows the DataSetWindow of the data set selected in the controller; with no selection the
 * command does nothing.
 */
package com.hp.ui.main;

import com.hp.app.core.model.Document;
import com.hp.ui.tabs.panel.DataSetWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Tools > New Window: shows the window of the selected data set. */
public class NewAction implements ActionListener {
    private final MainFrame frame;

    public NewAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Document selected = MainFrame.getController().getSelectedDocument();
        if (selected != null) {
            DataSetWindow.show(selected);
        }
    }
}
