package com.hp.ui.main;

import com.hp.b.a.h.task.TaskLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Tools > Stop Background Tasks: interrupts the tasks the TaskLauncher runs (enabled while there are some). */
public class StopAction implements ActionListener {
    private final MainFrame frame;

    public StopAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        TaskLauncher.stopAll();
        MainFrame.getStatusBar().showMessage("Background tasks stopped");
        // The tree is refreshed after the stop to show the state the tasks left.
        frame.refreshTree();
    }
}
