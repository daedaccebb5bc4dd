// Stand-in for Oracle share's oracle.bali.share.collection.SingleItemEnumeration (not served by any registry).
package oracle.bali.share.collection;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Enumerates one item. */
public class SingleItemEnumeration implements Enumeration {
    private final Object _item;
    private boolean _done;

    public SingleItemEnumeration(Object item) {
        _item = item;
    }

    public boolean hasMoreElements() {
        return !_done;
    }

    public Object nextElement() {
        if (_done) throw new NoSuchElementException();
        _done = true;
        return _item;
    }
}
