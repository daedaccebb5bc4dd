package com.hp.ui.main;

import com.hp.app.core.ui.main.view.EngineView;
import com.hp.app.core.util.Environment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Options > Window Options > Show Parse Errors in Dialogs: while checked, the messages of the
 * report readers (EngineView) also come up in a dialog; the choice persists.
 */
public class ErrorDialogsToggleListener implements ItemListener {
    private final JCheckBoxMenuItem item;

    public ErrorDialogsToggleListener(MainFrame frame, JCheckBoxMenuItem item) {
        this.item = item;
    }

    public void itemStateChanged(ItemEvent e) {
        // The value is read from the item rather than the event. Saving at once makes the choice
        // outlive the session.
        Environment.setBoolean(EngineView.ERROR_DIALOGS, item.isSelected());
        Environment.save();
        MainFrame.getStatusBar().showMessage(item.isSelected()
                ? "Parse errors will also be shown in dialogs" : "Parse errors go to the status bar and the log");
    }
}
