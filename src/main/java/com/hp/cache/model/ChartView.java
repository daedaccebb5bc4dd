/*
 * Chart contract extended with Swing work: building a JComponent from Flags and a MetricSet,
 * highlight and selectable state, reset, apply, refresh and legend series.
 */
package com.hp.cache.model;

import com.hp.chart.cache.ui.LegendItem;
import com.hp.chart.Flags;

import javax.swing.JComponent;

public interface ChartView extends ChartModel
{
  JComponent createPanel(Flags flags, MetricSet metricSet);

  void setHighlighted(boolean highlighted);

  void setSelectable(boolean selectable);

  void reset();

  void apply();

  void refresh();

  boolean isActive();

  boolean isVisible();

  LegendItem[] getSeries();
}
