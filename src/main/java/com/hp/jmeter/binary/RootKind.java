package com.hp.jmeter.binary;

/**
 * The layout of a GC root record of a heap dump: after the root object's id it holds idCount
 * more ids and byteCount more bytes; label names the kind of root.
 */
final class RootKind {
    private final int idCount;
    private final int byteCount;
    private final String label;

    /**
     * ids and bytes count only what follows the root object's id, not that id itself; a record
     * spans 1 + idCount ids and byteCount bytes.
     */
    RootKind(int ids, int bytes, String label) {
        this.idCount = ids;
        this.byteCount = bytes;
        this.label = label;
    }

    /** How many more ids the record holds. */
    static int getIdCount(RootKind kind) {
        return kind.idCount;
    }

    /** How many more bytes the record holds. */
    static int getByteCount(RootKind kind) {
        return kind.byteCount;
    }

    static String getLabel(RootKind kind) {
        return kind.label;
    }
}
