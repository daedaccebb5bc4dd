/*
 * Presents one rule element of a parsed report as a SourceAdapter, reading the name, graph,
 * metrics and count from the element. It has no tree, children, siblings or properties, so those
 * getters always return null.
 */
package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Band;
import com.hp.jmeter.binary.Element;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;

import java.util.Map;

public final class ElementAdapter extends SourceAdapter {

  private Element element;


  public ElementAdapter(ReportParser parser, Element element) {
    super(parser);
    this.element = element;
  }


  public ElementAdapter(ReportParser parser, int relnum) {
    super(parser);
    // Without rules the element stays null, so every delegating getter returns null and isExpanded
    // returns false; an index outside the array throws.
    if (parser.getRules() != null) {
      element = parser.getRules()[relnum];
    }
  }

  @Override
  public String formatName(boolean addDuration) {
    return (element == null) ? null : element.formatName(addDuration);
  }

  @Override
  public Graph getRoot() {
    return (element == null) ? null : element.getGraph();
  }

  @Override
  public Metric getLiveStats() {
    return (element == null) ? null : element.getLiveStats();
  }

  @Override
  public Metric getHeapStats() {
    return (element == null) ? null : element.getHeapStats();
  }

  @Override
  public Metric getAllocatedStats() {
    return (element == null) ? null : element.getAllocatedStats();
  }

  @Override
  public NodeGraph getTree() {
    return null;
  }

  @Override
  public Element[] getChildren() {
    return null;
  }

  @Override
  public Band[] getSiblings() {
    return null;
  }

  @Override
  public boolean isExpanded() {
    // Expanded when the element's count is at least one.
    return (element == null) ? false : (element.getCount() > 0);
  }

  @Override
  public Map getProperties() {
    return null;
  }
}
