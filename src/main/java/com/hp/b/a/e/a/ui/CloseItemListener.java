/*
 * Connects a menu item to its window: each action event calls that window's closeWindow.
 */
package com.hp.b.a.e.a.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** View > Close Browser: closes a browser window. */
class CloseItemListener implements ActionListener {
    final MainWindow window;

    CloseItemListener(MainWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        window.closeWindow();
    }
}
