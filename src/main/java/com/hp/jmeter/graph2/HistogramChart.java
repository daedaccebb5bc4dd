/*
 * Builds a sorted, labelled table with one row per root meter node whose largest child pair
 * getFourth value is positive. Two identical passes over the nodes find that largest value. The
 * first pass counts the rows and finds the widest value and span, which set the label padding. The
 * second pass builds each row's chunk from the node's sampler, a rank of 1000 × value ÷ span and a
 * padded "value / span" label. The assert checks that both passes agree on the row count.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.jmeter.binary.Graph;
import com.hp.b.a.model.MethodKey;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;

import java.util.Enumeration;

final class HistogramChart extends Stage {

  private SourceAdapter context;

  public HistogramChart(SourceAdapter context) {
    // The first flag is 1 when the root graph has TIMES and 3 (2 | 1) when it does not.
    super((context.getRoot().hasFlag(Graph.TIMES) ? 0 : 2) | 1, 1);
    this.context = context;

    Meter[] stats = context.getRoot().getNodes();

    int count = 0;
    long maxSpan = 0;
    long maxValue = 0;
    long span, value, elapsed;
    MeterPair pair;

    for (int i = 0; i < stats.length; i++) {
      value = 0;
      for (Enumeration e = stats[i].getChildren().elements();
           e.hasMoreElements();) {
        pair = (MeterPair)e.nextElement();
        elapsed = pair.getFourth();
        if (elapsed > value) {
          value = elapsed;
        }
      }
      // Entries without a positive value are left out
      if (value > 0) {
        ++count;
        // The widest span is taken from raw getValueE values, before the floor to 1 that the
        // second pass applies.
        span = stats[i].getValueE();
        if (span > maxSpan) {
          maxSpan = span;
        }
        if (value > maxValue) {
          maxValue = value;
        }
      }
    }

    int pad1 = format(maxValue).length();
    int pad2 = format(maxSpan).length();

    Chunk[] chunks = new Chunk[count];
    int n = 0;

    MethodKey sn;

    for (int i = 0; i < stats.length; i++) {
      value = 0;
      for (Enumeration e = stats[i].getChildren().elements();
           e.hasMoreElements();) {
        pair = (MeterPair)e.nextElement();
        elapsed = pair.getFourth();
        if (elapsed > value) {
          value = elapsed;
        }
      }
      // Entries without a positive value are left out
      if (value > 0) {
        sn = stats[i].getSampler();
        span = stats[i].getValueE();
        // The span is floored to 1 so the division below never divides by zero or by a negative
        // number; for example, value 250 with span 0 ranks as 250000.
        if (span <= 1) {
          span = 1;
        }
        StringBuffer buffer = new StringBuffer(pad1 + pad2 + 3);
        buffer.append(padLeft(pad1, format(value)));
        buffer.append(strings[0]);
        buffer.append(padRight(pad2, format(span)));

        // For example, value 500 and span 2000 give a rank of 250.
        long average = (1000L * value) / span;

        Chunk c = new Chunk(sn, average, buffer.toString());
        chunks[n++] = c;
      }
    }
    assert n == count : strings[1];

    // Only the first count entries are sorted and installed; the array was sized to exactly that
    // many.
    new Sorter().sort(chunks, count);
    setChunks(chunks, count);
  }

  @Override
  public boolean hasLabels() {
    return true;
  }

  @Override
  public void update(MaskBuilder builder) {
    // Nothing to do
  }

  @Override
  public void dispose() {
    context = null;
    // Clearing the chunks together with the context leaves the stage empty after disposal.
    setChunks(null, 0);
  }

  
  private static String[] strings = new String[]{
    " / ",
    decode(""),
  };

  private static String decode(String s) {
    char[] i = s.toCharArray();
    for (int p = 0; p < i.length; p++) {
      i[p] = (char)(i[p] ^ ")\004ix\t".charAt(p%5));
    }
    return new String(i).intern();
  }
  
}
