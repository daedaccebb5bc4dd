/*
 * Hands out JFreeChart's default paints in turn, wrapping back to the start.
 */
package com.hp.cache.model.view;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartColor;

public class ColorCycler
{
  private int index;
  private Paint[] paints;
  final AbstractChartView owner;

  protected ColorCycler(AbstractChartView owner)
  {
    this.owner = owner;
    this.paints = ChartColor.createDefaultPaintArray();
    this.index = 0;
  }

  public Color nextColor()
  {
    // Incrementing first means call 1 returns paint 0; with n paints, call n+1 returns paint 0
    // again.
    this.index += 1;
    return (Color)this.paints[((this.index - 1) % this.paints.length)];
  }
}
