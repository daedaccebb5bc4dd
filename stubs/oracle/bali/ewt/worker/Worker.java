// Stand-in for Oracle EWT's oracle.bali.ewt.worker.Worker (not served by any registry).
package oracle.bali.ewt.worker;

/** A piece of work a WorkerQueue runs with the parameters of its InvocationContext. */
public interface Worker {
    /** Key of the worker's command name. */
    Object WORKER_COMMAND = "WorkerCommand";

    /** Does the work; the result is kept in the context under RESULT. */
    Object run(InvocationContext context) throws Exception;

    boolean isEnabled();

    /** The value of a parameter the context does not hold, or InvocationContext.UNDEFINED. */
    Object getDefaultParameterValue(Object key);

    Object getValue(Object key);
}
