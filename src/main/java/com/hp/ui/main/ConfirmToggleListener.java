package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Options > Window Options > Show Exit Confirmation: while checked, Exit asks before it closes
 * open data sets (also unchecked by the dialog's "Do not ask again"); the choice persists.
 */
public class ConfirmToggleListener implements ItemListener {
    /** The setting behind the item (MainFrame's string 67). */
    public static final String KEY = "exit.confirm";

    private final MainFrame frame;

    public ConfirmToggleListener(MainFrame frame) {
        this.frame = frame;
    }

    public void itemStateChanged(ItemEvent e) {
        Environment.setBoolean(KEY, MainFrame.getConfirmItem(frame).isSelected());
        Environment.save();
    }
}
