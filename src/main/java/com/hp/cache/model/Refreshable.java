/*
 * Single-method contract for objects that can be told to update.
 */
package com.hp.cache.model;

public abstract interface Refreshable
{
  public abstract void update();
}
