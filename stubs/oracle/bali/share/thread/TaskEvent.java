// Stand-in for Oracle share's oracle.bali.share.thread.TaskEvent (not served by any registry).
package oracle.bali.share.thread;

import java.util.EventObject;

/** Handed to a Task when its scheduler runs it; the source is the scheduler. */
public class TaskEvent extends EventObject {
    public TaskEvent(Object source) {
        super(source);
    }
}
