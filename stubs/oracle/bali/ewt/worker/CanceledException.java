// Stand-in for Oracle EWT's oracle.bali.ewt.worker.CanceledException (not served by any registry).
package oracle.bali.ewt.worker;

/** The failure of a worker whose run was canceled before it started. */
public class CanceledException extends Exception {
    public CanceledException(Worker worker) {
        super("Canceled: " + worker);
    }
}
