/*
 * Ranks root meter nodes by contention per CPU and, on request, builds a per-caller series for one
 * row. The constructor makes two passes. The first finds the widest G (negatives clamped to 0) and
 * widest A for label padding. The second makes a chunk for each node whose A exceeds 2, ranked by
 * 1000 × G ÷ A and labelled "G / A". buildSeries scans every meter pair aimed at the row's sampler
 * and adds each caller's sampler with 1000 × eighth ÷ first.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.b.a.model.MethodKey;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;

final class LockContentionPerCpuTable extends Stage {

  private SourceAdapter context;

  public LockContentionPerCpuTable(SourceAdapter context) {
    super(0, 1);
    this.context = context;

    Meter[] stats = context.getRoot().getNodes();
    // The array is sized for every node, but only the first n slots are filled, so sort and
    // setChunks are given n rather than the length.
    Chunk[] chunks = new Chunk[stats.length];
    int n = 0;

    long maxG = Long.MIN_VALUE;
    // maxA is taken from raw getValueA, including values later skipped by the threshold, while
    // maxG uses the clamped G.
    long maxA = Long.MIN_VALUE;
    long valueG, valueA;

    for (int i = 0; i < stats.length; i++) {
      Meter ts = stats[i];
      valueG = ts.getValueG();
      if (valueG < 0) {
        valueG = 0;
      }
      valueA = ts.getValueA();
      if (valueG > maxG) {
        maxG = valueG;
      }
      if (valueA > maxA) {
        maxA = valueA;
      }
    }

    int pad1 = format(maxG).length();
    int pad2 = format(maxA).length();

    for (int i = 0; i < stats.length; i++) {

      Meter ts = stats[i];
      valueG = ts.getValueG();

      if (valueG < 0) {
        valueG = 0;
      }

      valueA = ts.getValueA();
      // Only nodes with A above 2 become rows, so the divisor is always at least 3; for example, G
      // = 50 and A = 4 give a rank of 12500.
      if (valueA > 2) {
        StringBuffer buffer = new StringBuffer(pad1 + pad2 + 3);
        buffer.append(padLeft(pad1, format(valueG)));
        buffer.append(strings[0]);
        buffer.append(padRight(pad2, format(valueA)));

        long average = (1000L * valueG) / valueA;
        Chunk chunk = new Chunk(ts.getSampler(),
                                average, buffer.toString());
        chunks[n++] = chunk;

      }
    }

    new Sorter().sort(chunks, n);
    setChunks(chunks, n);
  }

  @Override
  public boolean hasLabels() {
    return true;
  }

  @Override
  public boolean isSelectable() {
    // Whether rows can be selected depends only on this flag test on the root graph.
    return context.getRoot().hasFlag(83886080);
  }

  @Override
  public String getLabel() {
    return strings[1];
  }


  @Override
  public SeriesData buildSeries(int index) {

    MeterPair[] pairs = context.getRoot().getMeterPairs();
    // Samplers are matched with ==, so a pair counts only if its target holds this same key
    // object.
    MethodKey sampler = keyAt(index);
    
    SeriesData series =
      new SeriesData(strings[3] + sampler.getQualifiedName(),
                strings[2], false,
                context.getSource().hasFooterFlag(),
                1);

    MeterPair pair;

    for (int i = 0, n = pairs.length; i < n; ++i) {
      pair = pairs[i];
      if (pair.getTo().getSampler() == sampler) {
        MethodKey source = pair.getFrom().getSampler();
        long value = pair.getEighth();
        // Negative eighth values are clamped to 0 and the first value is floored to 1 so the
        // division cannot fail; for example, value 3 and time 600 add 5 for that caller.
        if (value < 0) {
          value = 0;
        }
        long time = pair.getFirst();
        if (time < 1) {
          time = 1;
        }
        series.add(source, (1000 * value) / time);
      }
    }

    // finish is called once, after every matching pair has been added.
    series.finish();
    return series;
  }


  @Override
  public void update(MaskBuilder builder) {
    // Nothing to do
  }

  @Override
  public void dispose() {
    context = null;
    setChunks(null, 0);
  }

  private static String[] strings = new String[]{
    " / ",
    "Callers",
    "Caller",
    "Contention per CPU, by caller, of ",
  };
  
  

  private static String decode(String s) {
    char[] i = s.toCharArray();
    for (int p = 0; p < i.length; p++) {
      i[p] = (char)(i[p] ^ "\n1K\030w".charAt(p%5));
    }
    return new String(i).intern();
  }
}
