/*
 * Presents a whole parsed report as a SourceAdapter by passing each call straight to the parser.
 * It exposes the name, report graph, primary, secondary and tertiary metrics, details tree, all
 * rules as children and all bands as siblings.
 */
package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Band;
import com.hp.jmeter.binary.Element;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;

import java.util.Map;

public final class DirectAdapter extends SourceAdapter {

  public DirectAdapter(ReportParser source) {
    super(source);
  }

  @Override
  public String formatName(boolean addDuration) {
    // The flag is ignored here, so the label is the parser's name either way.
    return getSource().getName();
  }

  @Override
  public Graph getRoot() {
    return getSource().getReport();
  }

  @Override
  public Metric getLiveStats() {
    return getSource().getPrimary();
  }

  @Override
  public Metric getHeapStats() {
    return getSource().getSecondary();
  }

  @Override
  public Metric getAllocatedStats() {
    return getSource().getTertiary();
  }

  @Override
  public NodeGraph getTree() {
    return getSource().getDetails();
  }

  @Override
  public Element[] getChildren() {
    return getSource().getRules();
  }

  @Override
  public Band[] getSiblings() {
    return getSource().getBands();
  }

  @Override
  public boolean isExpanded() {
    // Expanded exactly when the parser reports its data flag.
    return getSource().hasDataFlag();
  }

  @Override
  public Map getProperties() {
    return getSource().getProperties();
  }
}
