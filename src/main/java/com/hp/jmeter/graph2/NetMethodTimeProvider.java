/*
 * Offers a "Net Method Time" table for reports whose root graph has flag 4608 and lacks SAMPLED.
 * acceptsDataSet applies this test to a parser's report, and acceptsRequest applies it to an
 * adapter's root graph; both return false when given null. createSerializer wraps one
 * NetMethodTimeTable in a StagePanel with net-time and share columns. createPlan pairs two tables
 * in a PairedReader and builds a comparison panel titled with the "Compared: " prefix. The column
 * label is resolved once, when the class is initialised.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;

public final class NetMethodTimeProvider extends AbstractProvider {

  private static final String columnLabel;

  private static String[] strings = new String[]{
    decode(decode("")),
    decode(decode("")),
    "Net Method Time",
    "Compared: ",
  };

  static {
    // Resolved in the static initializer so the constructor and both panel builders share the same
    // label.
    columnLabel = Strings.get("Net ms");
  }
  
  public NetMethodTimeProvider() {
    super(strings[2], strings[1], columnLabel, " ");
  }

  public boolean acceptsDataSet(ReportParser parser) {
    if (parser != null && parser.getReport() != null) {
      // A report must have flag 4608 and must lack SAMPLED; if either condition fails, the data
      // set is rejected.
      return parser.getReport().hasFlag(4608) &&
        !parser.getReport().hasFlag(Graph.SAMPLED);
    } else {
      return false;
    }
  }

  @Override
  public boolean acceptsRequest(SourceAdapter adapter) {
    if (adapter == null) {
      return false;
    }
    Graph graph = adapter.getRoot();
    return graph != null &&
      adapter.getRoot().hasFlag(4608) &&
      !adapter.getRoot().hasFlag(Graph.SAMPLED);
  }

  @Override
  public BaseReader createParser(SourceAdapter adapter, Context context) {
    return new NetMethodTimeTable(adapter.getRoot());
  }

  @Override
  public ControlPanel createSerializer(SourceAdapter adapter, Context context) {
    // Returns null instead of a panel when the adapter fails the test, so callers must handle
    // null.
    if (!acceptsRequest(adapter)) {
      return null;
    }
    // The cast relies on createParser always returning a NetMethodTimeTable.
    NetMethodTimeTable model = (NetMethodTimeTable) createParser(adapter, context);
    return new StagePanel(getName(),
                                                         model, new String[] { columnLabel, Strings.get("Share") },
                                                         new String[] { strings[0], "" }, 0);
  }

  @Override
  public boolean matchesEntries(ReportParser p1, ReportParser p2) {
    // Two reports match only when each one is accepted on its own.
    return acceptsDataSet(p1) && acceptsDataSet(p2);
  }

  @Override
  public ControlPanel createPlan(SourceAdapter p1, SourceAdapter p2,
                                          Context context) {
    // Unlike createSerializer, createPlan does not call acceptsRequest, so both adapters are used
    // as given and createParser reads each one's root directly.
    NetMethodTimeTable m1 = (NetMethodTimeTable) createParser(p1, context);
    NetMethodTimeTable m2 = (NetMethodTimeTable) createParser(p2, context);
    PairedReader union = new PairedReader(m1, m2);
    return new StagePanel(strings[3] + getName(),
                                                         union, new String[] { columnLabel },
                                                         new String[] { strings[0] }, 0);
  }

  private static char[] decode(String s) {
    char[] i = s.toCharArray();
    if (i.length == 1) {
      i[0] ^= '<';
    }
    return i;
  }
  
  private static String decode(char[] i) {
    for (int p = 0; p < i.length; p++) {
      i[p] = (char)(i[p] ^ "\n\020Cl<".charAt(p%5));
    }
    return new String(i).intern();
  }
  
}
