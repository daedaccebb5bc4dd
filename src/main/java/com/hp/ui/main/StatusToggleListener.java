package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;

/** Options > Window Options > Hide Status Bar: hides or shows the status bar; the choice persists. */
public class StatusToggleListener implements ItemListener {
    /** The setting behind the item (MainFrame's string 69). */
    public static final String KEY = "window.statusBar.hidden";

    private final MainFrame frame;
    private final JCheckBoxMenuItem item;

    public StatusToggleListener(MainFrame frame, JCheckBoxMenuItem item) {
        this.frame = frame;
        this.item = item;
        // the item starts from the saved setting: the bar follows it
        apply();
    }

    public void itemStateChanged(ItemEvent e) {
        apply();
        Environment.setBoolean(KEY, item.isSelected());
        Environment.save();
    }

    private void apply() {
        MainFrame.getStatusBar().setVisible(!item.isSelected());
        frame.getContentPane().validate();
    }
}
