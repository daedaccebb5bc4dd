package com.hp.app.core.ui.main.dialog;

import com.hp.ui.main.MainFrame;

import javax.swing.SwingUtilities;

/**
 * The main window's last start-up step, run in the background: it registers the window for
 * the entry-count updates and shows the count.
 */
public class StartupTask implements Runnable {
    private final MainFrame frame;

    public StartupTask(MainFrame frame) {
        this.frame = frame;
    }

    public void run() {
        MainFrame.addListener(frame);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.updateStatusCount();
            }
        });
    }
}
