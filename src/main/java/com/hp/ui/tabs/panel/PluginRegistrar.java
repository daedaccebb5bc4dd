/*
 * Registers the chart commands of a ChartTabPanel in its registry, choosing them from the flags of
 * the panel's source log, then marks the panel initialized and wakes any thread waiting in its
 * awaitActions. It is run from the panel's constructor, so registration is complete before
 * DataSetWindow builds its menus.
 */
package com.hp.ui.tabs.panel;

import com.hp.chart.GcLogComparison;
import com.hp.chart.plugins.ComparisonPlugin;
import com.hp.chart.plugins.DetailsPlugin;
import com.hp.chart.plugins.ExportPlugin;
import com.hp.chart.plugins.FilterPlugin;
import com.hp.chart.plugins.HistogramPlugin;
import com.hp.chart.plugins.NavigationPlugin;
import com.hp.chart.plugins.OverviewPlugin;
import com.hp.chart.plugins.SummaryPlugin;
import com.hp.chart.plugins.TimelinePlugin;

class PluginRegistrar implements Runnable {
	final ChartTabPanel owner;
	final BaseTabPanel panel;

	PluginRegistrar(ChartTabPanel owner, BaseTabPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void run() {
		int kind = this.owner.context.getKind();
		boolean enabled;
		// Takes the comparison branch only when the static BaseTabPanel.flag is 0 and the kind is
		// 14; any other case, a comparison with a nonzero flag included, registers as for a single
		// log.
		if (BaseTabPanel.flag == 0 && kind == 14) {
			GcLogComparison transfer = (GcLogComparison) this.owner.context;
			// The first compared log's flags decide for every log compared, and the whole
			// selection is passed with each command.
			enabled = ChartTabPanel.getSource(this.owner).getFlags().isBasicEnabled();
			if (enabled) {
				this.owner.registry.register(transfer.getSelection(), new OverviewPlugin(), this.panel, false);
				this.owner.registry.register(transfer.getSelection(), new DetailsPlugin(), this.panel, false);
				this.owner.registry.register(transfer.getSelection(), new TimelinePlugin(), this.panel, false);
				this.owner.registry.register(transfer.getSelection(), new HistogramPlugin(), this.panel, false);
				this.owner.registry.register(transfer.getSelection(), new SummaryPlugin(), this.panel, false);
			}
			enabled = ChartTabPanel.getSource(this.owner).getFlags().isFilterEnabled();
			if (enabled) {
				this.owner.registry.register(transfer.getSelection(), new FilterPlugin(), this.panel, false);
			}
		} else {
			// For one log, the comparison command is registered either among the basic commands,
			// between Histogram and Summary, or alone when basic is off; Export and Navigation are
			// registered only on this branch.
			enabled = ChartTabPanel.getSource(this.owner).getFlags().isBasicEnabled();
			if (enabled) {
				this.owner.registry.register(new OverviewPlugin(), this.panel, false);
				this.owner.registry.register(new DetailsPlugin(), this.panel, false);
				this.owner.registry.register(new TimelinePlugin(), this.panel, false);
				this.owner.registry.register(new HistogramPlugin(), this.panel, false);
				if (ChartTabPanel.getSource(this.owner).getFlags().isComparisonEnabled()) {
					this.owner.registry.register(new ComparisonPlugin(), this.panel, false);
				}
				this.owner.registry.register(new SummaryPlugin(), this.panel, false);
				this.owner.registry.register(new ExportPlugin(), this.panel, false);
			} else if (ChartTabPanel.getSource(this.owner).getFlags().isComparisonEnabled()) {
				this.owner.registry.register(new ComparisonPlugin(), this.panel, false);
			}
			enabled = ChartTabPanel.getSource(this.owner).getFlags().isFilterEnabled();
			if (enabled) {
				this.owner.registry.register(new FilterPlugin(), this.panel, false);
			}
			boolean navigationAvailable = ChartTabPanel.getSource(this.owner).getFlags().isNavigationEnabled();
			if (navigationAvailable) {
				this.owner.registry.register(new NavigationPlugin(), this.panel, false);
			}
		}
		// signal threads waiting for the actions to be registered
		synchronized (ChartTabPanel.getLock(this.owner)) {
			// initialized is set and notifyAll called under the same lock awaitActions waits on,
			// so a waiter cannot miss the change between its check and its wait.
			ChartTabPanel.setInitialized(this.owner, true);
			ChartTabPanel.getLock(this.owner).notifyAll();
		}
	}
}
