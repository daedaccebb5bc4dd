/*
 * Base of the report adapters. It holds the parser they read from, exposes it as the Rule's target
 * Config, and builds the label from formatName with durations. Subclasses supply the name, graph,
 * metrics, tree, children, siblings, expansion state and properties for the part of the report
 * they stand for.
 */
package com.hp.jmeter.graph;

import com.hp.b.a.model.Config;
import com.hp.b.a.model.Rule;
import com.hp.opcodes.Mask;
import com.hp.jmeter.binary.Band;
import com.hp.jmeter.binary.Element;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Metric;
import com.hp.jmeter.binary.NodeGraph;
import com.hp.jmeter.binary.ReportParser;

import java.util.Map;

public abstract class SourceAdapter implements Rule {

  /**
   * Set once by the constructor; no method here replaces it.
   */
  private ReportParser source;


  public SourceAdapter(ReportParser source) {
    this.source = source;
  }

  @Override
  public final Config getTarget() {
    return getSource();
  }

  public final ReportParser getSource() {
    return source;
  }

  @Override
  public final boolean accepts(Mask mask) {
    assert !true;
    return false;
  }

  @Override
  public String getLabel() {
    return formatName(true);
  }

  public abstract String formatName(boolean addDuration);

  public abstract Graph getRoot();

  public abstract Metric getLiveStats();

  public abstract Metric getHeapStats();

  public abstract Metric getAllocatedStats();

  public abstract NodeGraph getTree();

  public abstract Element[] getChildren();

  public abstract Band[] getSiblings();

  public abstract boolean isExpanded();

  public abstract Map getProperties();


  public static int guard;
}
