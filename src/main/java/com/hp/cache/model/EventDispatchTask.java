/*
 * Wraps a Task so that execute only posts an InvokeTask to the Swing event thread, which later
 * fetches the wrapped task through getTarget and runs it there.
 */
package com.hp.cache.model;

import com.hp.app.core.util.Strings;

import javax.swing.SwingUtilities;

public class EventDispatchTask
  implements Task
{
  private Task target;

  public EventDispatchTask(Task task)
  {
    int i = MetricSet.mode;
    // The target is stored only while MetricSet.mode is 0.
    if (i == 0)
    {
      assert task != null;
      this.target = task;
    }
    if (Strings.counter != 0)
    {
      int j = i + 1;
      MetricSet.mode = j;
    }
  }

  @Override
  public void execute()
  {
    SwingUtilities.invokeLater(new InvokeTask(this));
  }

  static Task getTarget(EventDispatchTask task)
  {
    return task.target;
  }
}
