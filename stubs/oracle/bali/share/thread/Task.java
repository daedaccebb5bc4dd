// Stand-in for Oracle share's oracle.bali.share.thread.Task (not served by any registry).
package oracle.bali.share.thread;

/** Work a TaskScheduler runs. */
public interface Task {
    void runTask(TaskEvent event);
}
