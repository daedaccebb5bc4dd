/*
 * Update callback that reloads the owning ReportView's source before refreshing the view, so the
 * view shows reloaded data.
 */
package com.hp.cache.ui;

import com.hp.chart.event.UpdateListener;

class ReloadListener
  implements UpdateListener
{
  final ReportView owner;

  ReloadListener(ReportView owner)
  {
    this.owner = owner;
  }

  @Override
  public void onUpdate()
  {
    this.owner.source.reload();
    this.owner.refresh();
  }
}
