package com.hp.ui.main;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the main window is File > Exit: position remembered, exit confirmed. */
public class MainWindowListener extends WindowAdapter {
    private final MainFrame frame;

    public MainWindowListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainFrame.saveWindowLocation();
        MainFrame.requestExit(frame);
    }
}
