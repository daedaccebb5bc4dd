/*
 * Base record shared by metric kinds: a flag, a float weight and a long size.
 */
package com.hp.jmeter.graph;

public abstract class Metrics {
  public boolean flagged;
  public float weight;
  public long size;

}
