package com.hp.chart;

import com.hp.net.core.ui.Presenter;
import java.awt.Component;

class RowAdapter extends ChartTableBase {

	final ToolbarTablePanel owner;

	RowAdapter(ToolbarTablePanel on) {
		owner = on;
	}

	// Rows are offset by one; sort modes up to 1 use columns 0/1, others 2/3.
	@Override
	public String getShortText(int i, int sort) {
		return ToolbarTablePanel.getSummaryRows(owner)[i+1][sort <= 1 ? 0 : 2].
				toString();
	}

	@Override
	public String getLongText(int i, int sort) {
		return ToolbarTablePanel.getSummaryRows(owner)[i+1][sort <= 1 ? 1 : 3].
				toString();
	}

	@Override
	public Component getComponent() {
		return owner.getContentComponent();
	}

	@Override
	public String getName() {
		return owner.getTitle();
	}

	@Override
	public Presenter getInfo() {
		return owner.getPresenter();
	}
}
