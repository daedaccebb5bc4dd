/*
 * Presents one band of a parsed report as a SourceAdapter. The name, graph, three metrics and
 * count come from the band, and the children are the parser's rules that belong to it, gathered
 * once at construction. Tree, siblings and properties are always null. With no band, every getter
 * except getChildren returns null or false.
 */
package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Band;
import com.hp.jmeter.binary.Element;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;

import java.util.Map;

public final class BandAdapter extends SourceAdapter {

  private Band band;

  /**
   * Rules whose band is this band by identity, kept in the parser's order; never null after
   * construction.
   */
  private Element[] children;


  public BandAdapter(ReportParser parser, Band band) {
    super(parser);
    this.band = band;
    collectChildren();
  }


  public BandAdapter(ReportParser parser, int bandnum) {
    super(parser);
    // With no bands the band stays null, and the children become the rules whose band is null; an
    // index outside the array throws.
    if (parser.getBands() != null) {
      band = parser.getBands()[bandnum];
    }

    collectChildren();
  }

  // keeps the rules that belong to this band
  private void collectChildren() {
    Element[] siblings = getSource().getRules();
    // A null rule list is treated as empty, giving a zero-length children array.
    if (siblings == null) {
      siblings = new Element[0];
    }
    int count = 0;
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i].getBand() == band) { count++; }
    }

    // Sized by the first pass so the second fills it exactly: rules r0(A), r1(B), r2(A) with band
    // A give [r0, r2].
    children = new Element[count];
    int j = 0;
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i].getBand() == band) {
        children[j++] = siblings[i];
      }
    }
  }

  @Override
  public String formatName(boolean addDuration) {
    return (band == null) ? null : band.formatName(addDuration);
  }

  @Override
  public Graph getRoot() {
    return (band == null) ? null : band.getGraph();
  }

  @Override
  public Metric getLiveStats() {
    return (band == null) ? null : band.getLiveStats();
  }

  @Override
  public Metric getHeapStats() {
    return (band == null) ? null : band.getHeapStats();
  }

  @Override
  public Metric getAllocatedStats() {
    return (band == null) ? null : band.getAllocatedStats();
  }

  @Override
  public NodeGraph getTree() {
    return null;
  }

  @Override
  public Element[] getChildren() {
    return children;
  }

  @Override
  public Band[] getSiblings() {
    return null;
  }

  @Override
  public boolean isExpanded() {
    return (band == null) ? false : (band.getCount() > 0);
  }

  @Override
  public Map getProperties() {
    return null;
  }
}
