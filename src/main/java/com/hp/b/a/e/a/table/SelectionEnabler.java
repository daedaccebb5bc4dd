/*
 * Keeps the owner table's copy action enabled only while rows are selected, which is the mode 0
 * path.
 */
package com.hp.b.a.e.a.table;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
	final StatsTablePanel owner;

	SelectionEnabler(StatsTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		// Events fired while the selection is still adjusting are skipped, so only the final state
		// decides.
		if (event.getValueIsAdjusting())
			return;

		Action action = StatsTablePanel.getCopyAction(this.owner);
		boolean enabled = this.owner.table.getSelectionModel().isSelectionEmpty();
		if (AbstractInfoPanel.mode == 0)
			enabled = !enabled;
		action.setEnabled(enabled);
	}
}
