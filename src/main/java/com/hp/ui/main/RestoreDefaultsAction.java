/*
 * Resets the settings through Environment, saves the result at once so the defaults persist, and
 * tells in the status bar that window options apply at the next start.
 */
package com.hp.ui.main;

import com.hp.app.core.util.Environment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Options > Preferences > Restore Defaults: forgets every setting. */
public class RestoreDefaultsAction implements ActionListener {
    public RestoreDefaultsAction(MainFrame frame) {
    }

    public void actionPerformed(ActionEvent e) {
        Environment.reset();
        Environment.save();
        MainFrame.getStatusBar().showMessage("Default preferences restored; the window options take effect at the next start");
    }
}
