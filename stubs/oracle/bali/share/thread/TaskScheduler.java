// Stand-in for Oracle share's oracle.bali.share.thread.TaskScheduler (not served by any registry).
package oracle.bali.share.thread;

import java.util.Timer;
import java.util.TimerTask;

/** Runs tasks after a delay on a background thread of its own. */
public class TaskScheduler {
    private static TaskScheduler _sDefault;
    private final Timer _timer = new Timer("TaskScheduler", true);

    public static synchronized TaskScheduler getDefaultTaskScheduler() {
        if (_sDefault == null) _sDefault = new TaskScheduler();
        return _sDefault;
    }

    /** Runs the task once, delay milliseconds from now. */
    public void schedule(final Task task, long delay) {
        _timer.schedule(new TimerTask() {
            public void run() {
                task.runTask(new TaskEvent(TaskScheduler.this));
            }
        }, delay);
    }
}
