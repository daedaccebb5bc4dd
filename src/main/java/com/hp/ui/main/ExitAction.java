package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** File > Exit: remembers the window position (if asked to) and ends through the exit confirmation. */
public class ExitAction implements ActionListener {
    private final MainFrame frame;

    public ExitAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MainFrame.saveWindowLocation();
        MainFrame.requestExit(frame);
    }
}
