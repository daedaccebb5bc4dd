/*
 * Callback contract whose implementers receive a MetricSet through accept.
 */
package com.hp.cache.model;

public interface CacheListener
{
  void accept(MetricSet metricSet);
}
