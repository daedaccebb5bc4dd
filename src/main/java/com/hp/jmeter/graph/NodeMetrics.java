/*
 * Metrics entry that also points at one binary-graph Node.
 */
package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Node;

public final class NodeMetrics extends Metrics {
  public Node node;

}
