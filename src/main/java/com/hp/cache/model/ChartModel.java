/*
 * Chart contract joining MetricSet callbacks and update with lock, enable, selection, count, text,
 * task-listener and ViewModel members.
 */
package com.hp.cache.model;

import com.hp.common.core.gui.swing.controls.ViewModel;

public interface ChartModel extends CacheListener, Refreshable
{
  boolean isLocked();

  boolean isEnabled();

  int getCount();

  String getText();

  void setLocked(boolean locked);

  void setSelected(boolean selected);

  void addListener(Task task);

  void setModel(ViewModel model);
}
