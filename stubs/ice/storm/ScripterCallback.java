// Stand-in for ICEbrowser's ice.storm.ScripterCallback (not served by any registry).
package ice.storm;

/** The embedding program's say over scripts. */
public interface ScripterCallback {
    /** Milliseconds a script may run on the event thread before the user is asked; 0 for no limit. */
    long getMaxScriptRunningTime();

    /** Asked when a script in the viewport has run for millis; true stops it. */
    boolean interruptLongRunningScript(Viewport viewport, long millis);
}
