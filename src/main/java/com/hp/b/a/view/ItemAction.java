/*
 * Swing action bound to one ViewMode of an ItemSelector. Running it makes that mode both the
 * selector's current and its pending mode. It then clears the selection for a ResetMode or applies
 * an index for any other mode, and finally tells the selector's listeners that the item changed.
 */
package com.hp.b.a.view;

import com.hp.jmeter.select.mode.IndexedMode;
import com.hp.jmeter.select.mode.ResetMode;
import com.hp.jmeter.select.mode.ViewMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ItemAction extends AbstractAction
{
	final ItemSelector owner;

	private ViewMode item;

	ItemAction(ItemSelector owner, ViewMode item) {
		super(actionName);
		this.owner = owner;
		this.item = item;
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		ItemSelector.setCurrentOf(this.owner, this.item);
		ItemSelector.setPendingOf(this.owner, this.item);

		if ((this.item instanceof ResetMode)) {
			this.owner.clearSelection();
		} else {
			// Indexed modes reuse the selector's pending index, which stays -1 until
			// setPendingIndex is called; every other mode uses 0.
			int index = (this.item instanceof IndexedMode) ? ItemSelector.getPendingIndexOf(this.owner) : 0;
			this.owner.indexChanged(index);
		}
		// This fires after the selection update, so listeners already see the new model through
		// getModel.
		ItemSelector.getListenersOf(this.owner).fireItemChanged(this.item);
	}
	private static String actionName = decodeString("");

	// Strings are XOR-masked with a five-character key and decoded once at class load.
	private static String decodeString(String dirty) {
		char[] chars = dirty.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			switch (j % 0x05) {
			case 0:
				chars[j] ^= 7;
				break;
			case 1:
				chars[j] ^= '^';
				break;
			case 2:
				chars[j] ^= 'l';
				break;
			case 3:
				chars[j] ^= 'B';
				break;
			case 4:
				chars[j] ^= '>';
			}
		}
		return new String(chars).intern();
	}
}
