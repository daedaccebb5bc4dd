/*
 * Metrics entry that also carries a MethodKey value.
 */
package com.hp.jmeter.graph;

import com.hp.b.a.model.MethodKey;

public final class ValueMetrics extends Metrics {
  public MethodKey value;

}
