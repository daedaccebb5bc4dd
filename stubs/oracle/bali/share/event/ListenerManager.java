// Stand-in for Oracle share's oracle.bali.share.event.ListenerManager (not served by any registry).
package oracle.bali.share.event;

import java.util.Enumeration;
import java.util.Vector;

/** Keeps listeners; getListeners enumerates a copy, or is null when there are none. */
public class ListenerManager {
    private final Vector _listeners = new Vector();

    public synchronized void addListener(Object listener) {
        _listeners.addElement(listener);
    }

    public synchronized void removeListener(Object listener) {
        _listeners.removeElement(listener);
    }

    public synchronized Enumeration getListeners() {
        return _listeners.isEmpty() ? null : ((Vector) _listeners.clone()).elements();
    }
}
