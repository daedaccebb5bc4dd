/*
 * Window listener holding the message dialog it was created for; its window-closed handler returns
 * without acting.
 */
package com.hp.notice;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener attached to the message dialog.
 * 
 */
class DialogCloseListener extends WindowAdapter {
    /**
     * Set by the constructor to the dialog that registers this listener.
     */
    final MessageDialog dialog;

    DialogCloseListener(MessageDialog parent) {
	super();
	this.dialog = parent;
    }

    public void windowClosed(WindowEvent e) {
	return;
    }
}
