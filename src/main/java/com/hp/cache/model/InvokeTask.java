/*
 * Runnable posted by EventDispatchTask that runs its owner's wrapped task.
 */
package com.hp.cache.model;

class InvokeTask
  implements Runnable
{
  final EventDispatchTask owner;

  InvokeTask(EventDispatchTask owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    EventDispatchTask.getTarget(this.owner).execute();
  }
}
