// Stand-in for Oracle EWT's oracle.bali.ewt.worker.WorkerStatusListener (not served by any registry).
package oracle.bali.ewt.worker;

import java.util.EventListener;

/** Told when a worker is queued, about to run, done, or failed. */
public interface WorkerStatusListener extends EventListener {
    void workerPrepared(InvocationContext context);

    void workerPrerun(InvocationContext context);

    void workerSucceeded(InvocationContext context);

    void workerFailed(InvocationContext context);
}
