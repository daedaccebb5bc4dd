package com.hp.ui.tabs.panel;

import com.hp.b.a.model.Rule;
import com.hp.ui.common.BusyState;
import com.hp.jmeter.graph.SourceAdapter;

class ShowResultTask implements Runnable {
	final ResultHolder owner;

	ShowResultTask(ResultHolder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			Rule model = ResultHolder.getPanel(this.owner).getTabModel();
			if (BaseTabPanel.flag == 0 && (model instanceof SourceAdapter)) {
				ResultHolder.getViewer(this.owner).showResult(ResultHolder.getTarget(this.owner), (SourceAdapter) model);
			}
		} finally {
			ResultHolder.getPanel(this.owner).showBusy(new BusyState(this, 0));
		}
	}
}
