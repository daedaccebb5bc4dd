/*
 * Runs a ShowResultItem's rule against the panel's tab model when that model is a SourceAdapter.
 */
package com.hp.ui.tabs.panel;

import com.hp.b.a.model.Rule;
import com.hp.ui.common.BusyState;
import com.hp.jmeter.graph.SourceAdapter;

class ShowResultTask implements Runnable {
	final ShowResultItem owner;

	ShowResultTask(ShowResultItem owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Rule model = ShowResultItem.getPanel(this.owner).getTabModel();
			if (BaseTabPanel.flag == 0 && (model instanceof SourceAdapter)) {
				ShowResultItem.getViewer(this.owner).showResult(ShowResultItem.getRule(this.owner), (SourceAdapter) model);
			}
		} finally {
			// The idle busy state is always sent, so the default cursor returns even when showing
			// the result throws.
			ShowResultItem.getPanel(this.owner).showBusy(new BusyState(this, 0));
		}
	}
}
