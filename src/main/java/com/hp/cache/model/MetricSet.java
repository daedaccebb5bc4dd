/*
 * Holds a start number and an integer list seeded with one value at construction; addValue appends
 * values not yet present, and getValue reports the first.
 */
package com.hp.cache.model;

import com.hp.app.core.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class MetricSet
{
  private int start;
  private final List values;
  public static int mode = 0;

  public MetricSet(int start, int value)
  {
    int i = mode;
    this.values = new ArrayList();
    this.start = start;
    this.values.add(Integer.valueOf(value));
    int k;
    if (i != 0)
    {
      k = Strings.counter + 1;
      Strings.counter = k;
    }
  }

  public int getStart()
  {
    return this.start;
  }

  public int getValue()
  {
    int i = this.values.size();
    // With mode 0 the result is the first value, or -1 for an empty list; otherwise it stays the
    // list size.
    if (mode == 0)
      i = i > 0 ? ((Integer)this.values.get(0)).intValue() : -1;
    return i;
  }

  public void addValue(int value)
  {
    // The int is boxed for contains, so adding 5 twice keeps a single 5.
    boolean bool = this.values.contains(value);
    if ((mode == 0) && (!bool))
      this.values.add(Integer.valueOf(value));
  }

  public void clear()
  {
    this.values.clear();
  }

  public List getValues()
  {
    return this.values;
  }
}
