/*
 * Builds a stage with one chunk per meter of the adapter's root, pairing the meter's sampler with
 * its K value, and sorts the chunks before storing them. buildSeries scans the root's meter pairs
 * for a chosen key. For each pair whose target sampler is that key, it adds the source sampler and
 * its seventh value, giving a caller series titled with the key's qualified name. Root flag 9
 * chooses base mode 0 or 2, and isSelectable follows the caller-allocations flag.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.b.a.model.MethodKey;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.Graph;

/**
 * AllocatedObjectsByMethodTable
 */
final class AllocatedObjectsByMethodTable extends Stage
{
  private static String[] strings = new String[] {
    "Objects allocated, by caller, in ",
    "Caller",
    "Callers"
  };

  private SourceAdapter host;

  public AllocatedObjectsByMethodTable (SourceAdapter sa)
  {
    super (sa.getRoot ().hasFlag (9)? 0: 2);
    host = sa;
    Meter[] tss = host.getRoot ().getNodes ();
    int i, n;
    Chunk[] cks = new Chunk[n = tss.length];
    for (i = 0; i < n; i++)
      cks[i] = new Chunk (tss[i].getSampler (), tss[i].getValueK ());

    new Sorter ().sort (cks, n);
    setChunks (cks, n);
  }

  @Override
  public String getLabel ()
  {
    return strings[2];
  }

  /** Lists the pairs whose target sampler is the key at the given index. */
  @Override
  public SeriesData buildSeries (int i)
  {
    // The loop below reuses i, so the key must be read first with keyAt(i) before i is
    // overwritten.
    MeterPair[] ts =host.getRoot ().getMeterPairs ();
    MethodKey mKey =keyAt (i);
    int n = ts.length;
    SeriesData bf = new SeriesData (strings[0]+mKey.getQualifiedName (),
      strings[1], false, host.getSource ().hasFooterFlag ());

    for (i=0; i < n; i++)
    {
      // The comparison uses reference identity, so a pair counts only when its target sampler is
      // the same object keyAt returned.
      if (ts[i].getTo ().getSampler () == mKey)
        bf.add (ts[i].getFrom ().getSampler (),
          ts[i].getSeventh ());
    }

    // finish is called once, after every matching caller has been added.
    bf.finish ();
    return bf;
  }

  @Override
  public void update (MaskBuilder sym){}

  @Override
  public void dispose ()
  {
    host = null;
    // Passing null with a count of 0 releases the chunk array along with the adapter.
    setChunks (null, 0);
  }

  @Override
  public boolean isSelectable ()
  {
    return host.getRoot ().hasFlag (Graph.CALLER_ALLOCATIONS);
  }


  /** Unmasks an encoded constant with a five-value repeating XOR key. */
  private static String decodeChars (char[] encstr)
  {
    int i = 0;
    while (i < encstr.length)
    {
      encstr[i] ^= (char)(i%5==0? 47: i%5==1? 1: i%5==2? 11:
        i%5==3? 116: 79);
      i++;
    }

    return new String (encstr).intern ();
  }
}
