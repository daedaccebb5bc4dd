// Stand-in for Oracle EWT's oracle.bali.ewt.worker.InvocationContext (not served by any registry).
package oracle.bali.ewt.worker;

/** One run of a worker: its parameters, its result or failure, its cancellation. */
public interface InvocationContext {
    /** Stands for a value that is not there (putting it removes the value). */
    Object UNDEFINED = new Object();
    Object RESULT = "Result";
    Object FAILURE_CAUSE = "FailureCause";
    Object CANCELED = "Canceled";
    Object PARENT_CONTEXT = "ParentContext";
    Object QUEUE_LOCATION = "QueueLocation";

    Worker getWorker();

    WorkerQueue getWorkerQueue();

    void putValue(Object key, Object value);

    Object getValue(Object key, Object defaultValue);

    /** Asks for the run to be canceled; true when the worker had not started. */
    boolean cancel();

    boolean isCancelRequested();
}
