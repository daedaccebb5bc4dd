// Stand-in for Oracle EWT's oracle.bali.ewt.worker.WorkerQueue (not served by any registry).
package oracle.bali.ewt.worker;

import java.beans.PropertyChangeListener;
import java.util.Dictionary;

/** Runs workers on a thread of its own; its "Busy" property tells whether any is queued or running. */
public interface WorkerQueue {
    boolean isInWorkerQueueThread();

    InvocationContext invokeLater(Worker worker, Dictionary parameters, WorkerStatusListener statusListener);

    InvocationContext invokeAndWait(Worker worker, Dictionary parameters, WorkerStatusListener statusListener);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void addWorkerStatusListener(WorkerStatusListener listener);

    void removeWorkerStatusListener(WorkerStatusListener listener);

    boolean isBusy();
}
