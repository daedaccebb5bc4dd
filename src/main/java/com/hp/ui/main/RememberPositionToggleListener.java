package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Options > Window Options > Remember Window Position: while checked, the window opens where
 * it was left (MainFrame.saveWindowLocation keeps the place); the choice persists.
 */
public class RememberPositionToggleListener implements ItemListener {
    /** The setting behind the item (MainFrame's string 22). */
    public static final String KEY = "window.rememberPosition";

    private final MainFrame frame;
    private final JCheckBoxMenuItem item;

    public RememberPositionToggleListener(MainFrame frame, JCheckBoxMenuItem item) {
        this.frame = frame;
        this.item = item;
    }

    public void itemStateChanged(ItemEvent e) {
        Environment.setBoolean(KEY, item.isSelected());
        // Turning it on while the window is shown stores the current place at once, so the next
        // start opens here even if the window is never moved.
        if (item.isSelected() && frame.isShowing()) {
            MainFrame.saveWindowLocation();
        }
        Environment.save();
    }
}
