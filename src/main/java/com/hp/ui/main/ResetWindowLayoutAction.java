package com.hp.ui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Options > Preferences > Reset Window Layout: gives the window its natural size in the
 * middle of the screen and the data tree and help panel their first proportions.
 */
public class ResetWindowLayoutAction implements ActionListener {
    private final MainFrame frame;

    public ResetWindowLayoutAction(MainFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // pack gives the natural size, and a null argument centres the window on the screen. The
        // new place is then stored.
        frame.pack();
        frame.setLocationRelativeTo(null);
        MainFrame.getSplitPane(frame).resetToPreferredSizes();
        MainFrame.saveWindowLocation();
    }
}
