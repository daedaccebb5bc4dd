/*
 * JFreeChart panel with its popup menu and entity collection switched off, whose auto-rescaling is
 * disabled so bounds reset only through restoreDefaultBounds.
 */
package com.hp.cache.model.view;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

final class ChartPanelView extends ChartPanel
{
  final XYChartView outer;

  public ChartPanelView(XYChartView outer, JFreeChart chart)
  {
    super(chart, true);
    this.outer = outer;
    setPopupMenu(null);
    getChartRenderingInfo().setEntityCollection(null);
  }

  // automatic rescaling is suppressed; callers restore bounds explicitly
  @Override
  public void restoreAutoBounds()
  {
  }

  public void restoreDefaultBounds()
  {
    super.restoreAutoBounds();
  }
}
