// Stand-in for ICEbrowser's ice.util.security.SecurityKit (not served by any registry).
package ice.util.security;

import java.security.PrivilegedAction;

/** Runs actions with the browser's own rights. */
public final class SecurityKit {
    private SecurityKit() {
    }

    /** Java 17 runs with no security manager, so the action runs as it is. */
    public static Object doPrivileged(PrivilegedAction action) {
        return action.run();
    }
}
