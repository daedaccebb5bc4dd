/*
 * Builds an interval model with one interval per active band of the adapter's source, kept in band
 * order, each spanning that band's start to end, then tags the model with the caller-supplied
 * type.
 */
package com.hp.jmeter.graph2;

import com.hp.base.lib.chart.series.Interval;
import com.hp.base.lib.chart.series.IntervalModel;
import com.hp.jmeter.binary.Band;
import com.hp.jmeter.graph.SourceAdapter;

final class ActiveSeriesBuilder extends IntervalModel {

  public ActiveSeriesBuilder(SourceAdapter adapter, int type) {
    super(0);

    Band[] bands = adapter.getSource().getBands();

    int n = bands.length;
    int count = 0;
    // The first pass only counts active bands, so the array is sized exactly and the second pass
    // fills every slot; j ends equal to count.
    for (int i = 0; i < n; i++) {
      if (bands[i].isActive()) {
        ++count;
      }
    }
    Interval[] series = new Interval[count];
    int j = 0;
    for (int i = 0; i < n; i++) {
      if (bands[i].isActive()) {
        series[j++] =
          new Interval(bands[i],
                   bands[i].getStart(), bands[i].getEnd());
      }
    }
    setIntervals(series, j);
    setType(type);
  }

}
