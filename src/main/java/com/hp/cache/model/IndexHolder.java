/*
 * Contract for an object exposing a readable and writable integer index.
 */
package com.hp.cache.model;

public interface IndexHolder
{
  int getIndex();

  void setIndex(int index);
}
