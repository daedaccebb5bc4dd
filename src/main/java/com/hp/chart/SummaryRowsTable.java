/*
 * Presents the owning panel's summary rows as key/value cells and forwards component, title and
 * options requests to that panel.
 */
package com.hp.chart;

import com.hp.platform.core.api.Presenter;
import java.awt.Component;

class SummaryRowsTable extends ChartTableBase {

	final ToolbarTablePanel owner;

	SummaryRowsTable(ToolbarTablePanel panel) {
		owner = panel;
	}

	// Rows are offset by one; sort modes up to 1 use columns 0/1, others 2/3.
	@Override
	public String getCellKey(int i, int sort) {
		// Example: i = 0 with sort 2 reads row 1, column 2, and getCellValue reads column 3 of the
		// same row.
		return ToolbarTablePanel.getSummaryRows(owner)[i+1][sort <= 1 ? 0 : 2].
				toString();
	}

	@Override
	public String getCellValue(int i, int sort) {
		return ToolbarTablePanel.getSummaryRows(owner)[i+1][sort <= 1 ? 1 : 3].
				toString();
	}

	@Override
	public Component getComponent() {
		return owner.getComponent();
	}

	@Override
	public String getTitle() {
		return owner.getTitle();
	}

	@Override
	public Presenter getOptions() {
		return owner.getPresenter();
	}
}
