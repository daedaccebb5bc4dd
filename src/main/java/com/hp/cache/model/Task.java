/*
 * Single-method unit of work run through execute; EventDispatchTask wraps one.
 */
package com.hp.cache.model;

public  interface Task
{
  void execute();
}
