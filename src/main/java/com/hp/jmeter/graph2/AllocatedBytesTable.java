/*
 * Builds a breakdown of allocated bytes per sample collector from the adapter's allocation
 * statistics. The constructor turns each collector's name and size into a named value and sums the
 * sizes into a total. It then sorts the values and gives them and the total to the base breakdown.
 * valueOf reads sizes from object stats, isActive follows the source's footer flag, and dispose
 * releases the adapter and the values.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.SampleCollector;
import com.hp.jmeter.binary.ObjectStats;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.common.core.chart.data.CollectorBreakdown;
import com.hp.common.core.chart.data.NamedValue;
import com.hp.profiler.analysis.metrics.data.Sorter;

/**
 * AllocatedBytesTable
 */
final class AllocatedBytesTable extends CollectorBreakdown
{
  private SourceAdapter owner;
  private static String label;

  public AllocatedBytesTable (SourceAdapter sa)
  {
    super (sa.getAllocatedStats ());
    owner = sa;
    SampleCollector[] scs = owner.getAllocatedStats ().getCollectors ();
    long total = 0L;
    long val0;
    int i, n;
    // n is set inside the allocation, so the loop, the sort and setValues all use the collector
    // count.
    NamedValue[] ccs = new NamedValue[n = scs.length];
    for (i = 0; i < n; i++)
    {
      val0 = scs[i].getSize ();
      ccs[i] = new NamedValue (scs[i].getName (), val0);
      // The total is a long sum of every size, so sizes 100 and 250 give 350.
      total += val0;
    }

    new Sorter ().sort (ccs, n);
    setValues (ccs, n);
    setTotal (total);
  }

  @Override
  protected long valueOf (ObjectStats ms)
  {
    return ms.getSize ();
  }

  @Override
  public String getLabel ()
  {
    return label;
  }

  @Override
  protected boolean isActive ()
  {
    return owner.getSource ().hasFooterFlag ();
  }

  @Override
  public void dispose ()
  {
    super.dispose ();
    owner = null;
    // Passing null with a count of 0 drops the stored named values after the base class has been
    // disposed.
    setValues (null, 0);
  }


  // Unmasks the encoded label with a five-value repeating XOR key.
  static
  {
    char[] chars = "".toCharArray ();
    int i = 0;

    while (i < chars.length)
    {
      chars[i]^= (char)(i%5==0? 121: i%5==1? 124: i%5==2? 25:
        i%5==3? 59: 91);
      i++;
    }
    label= "Bytes allocated";
  }
}
