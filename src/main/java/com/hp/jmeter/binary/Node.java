package com.hp.jmeter.binary;

import com.hp.b.a.model.MemberSignature;

/**
 * An object of a heap dump: its id, its type, the bytes it takes, and the objects it
 * refers to (kept as ids while reading; turned into nodes by resolve). The flags are set
 * by the walks over the object graph. Placeholder is an instance, Placement a class object,
 * Instance an array, NamedValueList the GC roots.
 */
public abstract class Node {
    private static final long[] NO_IDS = new long[0];
    private static final Node[] NO_NODES = new Node[0];

    public boolean reachable;
    public boolean marked;
    public int index = -1;
    public int traceSerial;

    private final long id;
    private final com.hp.b.a.model.Node type;
    private long[] referenceIds = NO_IDS;
    private int referenceCount;
    private Node[] references = NO_NODES;

    protected Node(long id, com.hp.b.a.model.Node type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public com.hp.b.a.model.Node getType() {
        return type;
    }

    /** The bytes this object takes. */
    public abstract int getSize();

    /**
     * Notes that this object refers to the object with the given id (through the given field,
     * null where none names the reference).
     */
    public void addReference(MemberSignature field, long targetId) {
        if (referenceCount == referenceIds.length) {
            int size = referenceCount * 2 + 2;
            long[] grown = new long[size];
            System.arraycopy(referenceIds, 0, grown, 0, referenceCount);
            referenceIds = grown;
        }
        referenceIds[referenceCount++] = targetId;
    }

    /**
     * Turns the noted ids into nodes with the table of all objects read.
     * @return how many ids name no object of the table
     */
    public int resolve(RecordHashTable nodesById) {
        Node[] resolved = new Node[referenceCount];
        int missing = 0;
        for (int i = 0; i < referenceCount; i++) {
            resolved[i] = nodesById.get(referenceIds[i]);
            if (resolved[i] == null) {
                missing++;
            }
        }
        setReferences(resolved);
        return missing;
    }

    /** Sets the resolved references (a subclass that keeps its ids otherwise resolves them itself). */
    protected void setReferences(Node[] references) {
        this.references = references;
    }

    /** The objects this object refers to (after resolve; null where an id named none). */
    public Node[] getReferences() {
        return references;
    }
}
