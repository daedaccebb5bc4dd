// Stand-in for ICEbrowser's ice.storm.CallbackAdapter (not served by any registry).
package ice.storm;

import java.security.PrivilegedAction;

/** Wraps ScripterCallback calls as actions whose boolean answer comes back boxed. */
public final class CallbackAdapter {
    private CallbackAdapter() {
    }

    public static PrivilegedAction box_interruptLongRunningScript(final ScripterCallback callback,
            final Viewport viewport, final long millis) {
        return new PrivilegedAction() {
            public Object run() {
                return Boolean.valueOf(callback.interruptLongRunningScript(viewport, millis));
            }
        };
    }
}
