// Stand-in for Oracle share's oracle.bali.share.collection.CompoundEnumeration (not served by any registry).
package oracle.bali.share.collection;

import java.util.Enumeration;

/** Enumerates the items of one enumeration, then those of another. */
public class CompoundEnumeration implements Enumeration {
    private final Enumeration _first;
    private final Enumeration _second;

    public CompoundEnumeration(Enumeration first, Enumeration second) {
        _first = first;
        _second = second;
    }

    public boolean hasMoreElements() {
        return _first.hasMoreElements() || _second.hasMoreElements();
    }

    public Object nextElement() {
        return _first.hasMoreElements() ? _first.nextElement() : _second.nextElement();
    }
}
