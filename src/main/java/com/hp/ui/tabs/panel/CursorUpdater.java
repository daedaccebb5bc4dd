/*
 * Runnable queued by BaseTabPanel.showBusy from outside the event dispatch thread; it sets the
 * owner's frame cursor unless the panel has been disposed.
 */
package com.hp.ui.tabs.panel;

import java.awt.Cursor;

class CursorUpdater implements Runnable {
	final BaseTabPanel owner;
	final Cursor cursor;

	CursorUpdater(BaseTabPanel owner, Cursor cursor) {
		this.owner = owner;
		this.cursor = cursor;
	}

	@Override
	public void run() {
		if (BaseTabPanel.flag != 0 || this.owner.controller != null) {
			this.owner.controller.getFrame().setCursor(this.cursor);
		}
	}
}
