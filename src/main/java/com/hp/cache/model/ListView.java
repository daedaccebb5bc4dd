/*
 * Chart contract variant that builds a Swing panel from items and a MetricSet.
 */
package com.hp.cache.model;

import java.util.List;

import javax.swing.JComponent;

public interface ListView extends ChartModel
{
  JComponent createListPanel(List items, MetricSet metricSet);
}
