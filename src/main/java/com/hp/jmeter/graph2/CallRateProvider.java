/*
 * Provides call-rate views for reports whose root has flag 20480. acceptsDataSet and
 * acceptsRequest apply the same null-guarded flag test, to a parser's report and to an adapter's
 * root. createSerializer builds a single-report StagePanel over a RateHistogram. createPlan pairs
 * two histograms in a PairedReader under a "Compared: " title. The column keys, the values and the
 * note are filled in by the static block.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.app.core.util.Strings;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.b.a.e.a.table.ControlPanel;

/**
 * Provider for reports whose root has the flags 20480 set.
 */
public final class CallRateProvider extends AbstractProvider
{
  private static final String keys[], values[];
  private static final String note;
  /**
   * This initializer runs before the static block, so its entries are ready once the class is
   * initialized.
   */
  private static String[] strings = new String[] {
    decodeChars (toXorChars ("")),
    "Call Rate",
    "Compared: "
  };

  public CallRateProvider ()
  {
    // keys[0] is filled in by the static block, which finishes during class initialization before
    // any instance is constructed.
    super (strings[1], strings[0], keys[0], " ");
  }

  public boolean acceptsDataSet (ReportParser que)
  {
    // Each check short-circuits, so getReport is called only on a non-null parser, and hasFlag
    // only on a non-null report.
    return
      que != null &&
      que.getReport() != null &&
      que.getReport().hasFlag (20480);
  }

  @Override
  public boolean acceptsRequest(SourceAdapter sa)
  {
    return
      sa != null &&
      sa.getRoot() != null &&
      sa.getRoot().hasFlag (20480);
  }

  @Override
  public BaseReader createParser(SourceAdapter sa, Context ctx)
  {
    return new RateHistogram(sa.getRoot ());
  }

  @Override
  public ControlPanel createSerializer (SourceAdapter sa, Context ctx)
  {
    // When the adapter fails the accept test, null is returned instead of a panel.
    if (acceptsRequest (sa))
    {
      RateHistogram ts = (RateHistogram)createParser(sa, ctx);
      return new StagePanel (getName (), ts, keys, values,
        note, 0);
    }

    return null;
  }

  @Override
  public boolean matchesEntries (ReportParser que, ReportParser que2)
  {
    // Both reports must pass the same test before a comparison is offered.
    return
      acceptsDataSet (que) && acceptsDataSet (que2);
  }

  @Override
  public ControlPanel createPlan (SourceAdapter sa, SourceAdapter sa2, Context ctx)
  {
    RateHistogram ts,
               ts2;

    ts  = (RateHistogram)createParser (sa, ctx);
    ts2 = (RateHistogram)createParser (sa2, ctx);

    // The first adapter's histogram becomes the first reader of the pair, and the second adapter's
    // the other.
    return new StagePanel (strings[2] + getName (),
      new PairedReader (ts, ts2), keys, values, note, 0);
  }

  /** Masks the first character of strings shorter than two characters. */
  private static char[] toXorChars(String decStr)
  {
    char[] chars = decStr.toCharArray ();
    int len;
    // The loop body runs once. Input of length 0 or of 2 or more is returned unchanged, so only a
    // one-character string has its single char altered.
    do
    {
      len = chars.length;
      if (len >= 2 || len == 0) return chars;
    }
    while (len == 0);
    chars[0] ^= 0x3a;
    return chars;
  }

  /** Unmasks an encoded constant with a five-value repeating XOR key. */
  private static String decodeChars(char[] encStr)
  {
    int index = 0;
    while (index < encStr.length)
    {
      // The key cycles with index%5, so index 7 gives 7%5=2 and uses 68. The changes are made in
      // place on the passed array.
      encStr[index] ^= index%5==0? 42: index%5==1? 74: index%5==2? 68:
        index%5==3? 117: 58;
      index++;
    }
    return new String (encStr).intern ();
  }

  static
  {
    // Labels are looked up through Strings.get, and keys[0] is also passed to the superclass
    // constructor.
    keys = new String[] {
      Strings.get ("Calls per ms"),
      Strings.get ("Calls / inclusive ms"),
    };

    values = new String[] {
      decodeChars (toXorChars ("")),
      decodeChars (toXorChars ("")),
    };

    note = Strings.get ("calls per millisecond of the method's time");
  }
}
