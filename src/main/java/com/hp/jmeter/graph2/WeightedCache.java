package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.SampleCollector;
import com.hp.jmeter.binary.TimingStats;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.toolkit.gui.chart.model.WeightEntry;
import com.hp.toolkit.gui.chart.model.WeightSorter;
import com.hp.toolkit.gui.chart.model.WeightedChart;

/**
 * WeightedCache
 */
final class WeightedCache extends WeightedChart
{
  private SourceAdapter owner;
  private static String label;

  public WeightedCache (SourceAdapter sa)
  {
    super (sa.getEndPoint ());
    owner = sa;
    SampleCollector[] scs = owner.getEndPoint ().getCollectors ();
    long total = 0L;
    long val0;
    int i, n;
    WeightEntry[] ccs = new WeightEntry[n = scs.length];
    for (i = 0; i < n; i++)
    {
      val0 = scs[i].getTotal ();
      ccs[i] = new WeightEntry (scs[i].getTarget (), val0);
      total += val0;
    }

    new WeightSorter ().sort (ccs, n);
    setEntries (ccs, n);
    setTotal (total);
  }

  @Override
  protected long sizeOf (TimingStats ms)
  {
    return ms.getTotal ();
  }

  @Override
  protected String getTitle ()
  {
    return label;
  }

  @Override
  protected boolean isSortable ()
  {
    return owner.getSource ().hasFooterFlag ();
  }

  @Override
  public void release ()
  {
    super.release ();
    owner = null;
    setEntries ((WeightEntry[])null, 0);
  }


  // Unmasks the encoded label with a five-value repeating XOR key.
  static
  {
    char[] chars = "".toCharArray ();
    int i = 0;

    do
    {
      chars[i]^= (char)(i%5==0? 121: i%5==1? 124: i%5==2? 25:
        i%5==3? 59: 91);
      i++;
    }
    while (i < chars.length);
    label= new String (chars).intern ();
  }
}
