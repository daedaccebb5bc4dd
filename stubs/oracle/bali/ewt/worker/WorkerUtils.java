// Stand-in for Oracle EWT's oracle.bali.ewt.worker.WorkerUtils (not served by any registry).
package oracle.bali.ewt.worker;

/** Worker helpers. */
public final class WorkerUtils {
    /** Stands for a null parameter value in a context's table. */
    public static final Object PARAMETER_NULL = new Object();

    private WorkerUtils() {
    }

    /** Whether contexts record where they were queued from (-Doracle.bali.ewt.worker.saveQueueLocations=true). */
    public static boolean getQueueLocationsSaved() {
        return Boolean.getBoolean("oracle.bali.ewt.worker.saveQueueLocations");
    }
}
