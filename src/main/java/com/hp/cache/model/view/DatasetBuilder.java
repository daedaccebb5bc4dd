/*
 * Builds the XY dataset and legend for the chart from each item's Flags. When XYChartView.mode is
 * 0, a negative selection yields an empty dataset; otherwise every enabled item becomes one
 * series, with points read for the current selection, named by getSeriesName and coloured by a
 * fresh ColorCycler. Series, seriesCount and legendItems are rebuilt on every call, and the legend
 * order matches the order in which series were added.
 */
package com.hp.cache.model.view;

import com.hp.chart.cache.ui.LegendItem;
import com.hp.chart.data.DataPoint;
import com.hp.chart.Flags;
import com.hp.chart.ReportItem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

public class DatasetBuilder extends AbstractChartView
{
  @Override
  protected XYDataset createDataset()
  {
    int mode = XYChartView.mode;
    DefaultXYDataset dataset = new DefaultXYDataset();
    DatasetBuilder builder = this;
    if (mode == 0)
    {
      // Returning here leaves the previous series and legend untouched, since clearing happens
      // only below.
      if (builder.selection < 0)
        return dataset;
      builder = this;
    }
    Iterator iterator = builder.items.iterator();
    List legend = new ArrayList();
    int seriesNumber = 0;
    ColorCycler colorCycler = new ColorCycler(this);
    // Series and counter are cleared first so repeated calls do not pile up series.
    clearSeries();
    seriesCount = 0;
    int state;
    while (true)
    {
      if (iterator.hasNext())
      {
        Flags flags = ((ReportItem)iterator.next()).getFlags();
        state = flags.isEnabled() ? 1 : 0;
        if (mode != 0)
          break;
        skip:
        {
          if (mode == 0)
          {
            // Disabled items are skipped; for enabled ones state takes the selection so the
            // threshold test below reads it.
            if (state == 0)
              break skip;
            state = selection;
          }
          List points;
          // selections from 63 upwards are read through the extended lookup
          if (state >= 63)
          {
            points = flags.getExtendedPoints(selection);
            if (mode != 0)
              points = flags.getPoints(selection);
          }
          else
          {
            points = flags.getPoints(selection);
          }
          String name = getSeriesName(flags);
          Color color = colorCycler.nextColor();
          seriesNumber++;
          legend.add(new LegendItem(name, color));
          // Row 0 holds x values and row 1 y values, one column per point, the layout
          // DefaultXYDataset expects.
          double[][] values = new double[2][points.size()];
          int n = 0;
          Iterator pointIterator = points.iterator();
          while (true)
          {
            if (pointIterator.hasNext())
            {
              DataPoint point = (DataPoint)pointIterator.next();
              values[0][n] = point.x;
              values[1][(n++)] = point.y;
              if (mode != 0)
                break;
              if (mode == 0)
                continue;
            }
            // The series is added only after every point is copied; its name serves as the series
            // key.
            dataset.addSeries(name, values);
            break;
          }
          seriesCount++;
        }
        if (mode == 0)
          continue;
      }
      // The legend array is sized to the series added, and state is reset so copying starts at
      // entry 0.
      legendItems = new LegendItem[legend.size()];
      state = 0;
      break;
    }
    int j = state;
    while (j < legend.size())
    {
      legendItems[j] = ((LegendItem)legend.get(j));
      j++;
      if (mode != 0)
        break;
    }
    return dataset;
  }
}
