/*
 * Bound to a toolbar button; it takes the reading off the event thread.
 */
package com.hp.b.a.e.a.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** The browser's Refresh button: reads the MBeans of the shown domain again. */
class ToolAction extends AbstractAction {
    final ConfigPanel owner;

    ToolAction(ConfigPanel owner) {
        super("Refresh");
        putValue(Action.SHORT_DESCRIPTION, "Read the values of these MBeans again");
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Each click starts its own thread, so a second click while a refresh is still running
        // starts a second refresh.
        new Thread(new Runnable() {
            public void run() {
                owner.refreshCurrent();
            }
        }, "MBean refresh").start();
    }
}
