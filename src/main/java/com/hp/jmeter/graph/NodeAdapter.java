package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Band;
import com.hp.jmeter.binary.Element;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;

import java.util.Map;

public final class NodeAdapter extends SourceAdapter {

  private Band node;

  private Element[] children;


  public NodeAdapter(ReportParser parser, Band node) {
    super(parser);
    this.node = node;
    collectChildren();
  }


  public NodeAdapter(ReportParser parser, int bandnum) {
    super(parser);
    if (parser.getBands() != null) {
      node = parser.getBands()[bandnum];
    }

    collectChildren();
  }

  // keeps the rules that belong to this band
  private void collectChildren() {
    Element[] siblings = getSource().getRules();
    if (siblings == null) {
      siblings = new Element[0];
    }
    int count = 0;
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i].getBand() == node) { count++; }
    }

    children = new Element[count];
    int j = 0;
    for (int i = 0; i < siblings.length; i++) {
      if (siblings[i].getBand() == node) {
        children[j++] = siblings[i];
      }
    }
  }

  @Override
  public String formatName(boolean addDuration) {
    return (node == null) ? null : node.formatName(addDuration);
  }

  @Override
  public Graph getRoot() {
    return (node == null) ? null : node.getGraph();
  }

  @Override
  public Metric getStartPoint() {
    return (node == null) ? null : node.getStartPoint();
  }

  @Override
  public Metric getEndPoint() {
    return (node == null) ? null : node.getEndPoint();
  }

  @Override
  public Metric getMidPoint() {
    return (node == null) ? null : node.getMidPoint();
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
    return (node == null) ? false : (node.getCount() > 0);
  }

  @Override
  public Map getProperties() {
    return null;
  }
}
