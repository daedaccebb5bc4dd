package com.hp.jmeter.binary;

import com.hp.b.a.model.MemberSignature;

/**
 * An object of a heap dump: its id, its type, the bytes it takes, and the objects it
 * refers to (kept as ids, with the field that holds each, while reading; turned into nodes
 * by resolve). The flags are set by the walks over the object graph; the layout of the
 * reference tree (TreeLayout) gives each object its parent and the bytes its subtree takes.
 * Placeholder is an instance, Placement a class object, Instance an array, NamedValueList
 * the GC roots.
 */
public abstract class Node extends Sample {
    private static final long[] NO_IDS = new long[0];
    private static final Node[] NO_NODES = new Node[0];

    public boolean reachable;
    public boolean marked;
    public int index = -1;
    public int traceSerial;

    private final long id;
    private long[] referenceIds = NO_IDS;
    private MemberSignature[] referenceFields;
    private int referenceCount;
    private Node[] references = NO_NODES;
    private Node parent;
    private long totalSize;
    private long distance;

    protected Node(long id, com.hp.b.a.model.Node type) {
        super(type, null);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public com.hp.b.a.model.Node getType() {
        return getInfo();
    }

    /** The bytes this object takes. */
    public abstract int getSize();

    /**
     * Notes that this object refers to the object with the given id through the given field
     * (null where no field names the reference).
     */
    public void addReference(MemberSignature field, long targetId) {
        if (referenceCount == referenceIds.length) {
            int size = referenceCount * 2 + 2;
            long[] grown = new long[size];
            System.arraycopy(referenceIds, 0, grown, 0, referenceCount);
            referenceIds = grown;
            MemberSignature[] grownFields = new MemberSignature[size];
            if (referenceFields != null) {
                System.arraycopy(referenceFields, 0, grownFields, 0, referenceCount);
            }
            referenceFields = grownFields;
        }
        referenceFields[referenceCount] = field;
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
    public Node[] getChildren() {
        return references;
    }

    /**
     * The references to the objects whose parent this object is in the laid-out reference
     * tree, null at the others (objects held from elsewhere too); all references until the
     * tree is laid out.
     */
    public Node[] getReverseLinks() {
        Node[] owned = references;
        for (int i = 0; i < references.length; i++) {
            Node target = references[i];
            if (target != null && target.parent != null && target.parent != this) {
                if (owned == references) {
                    owned = (Node[]) references.clone();
                }
                owned[i] = null;
            }
        }
        return owned;
    }

    /** The name of the reference with the given number: its field, or its index in an array. */
    public String getLinkKey(int i) {
        MemberSignature field = referenceFields == null ? null : referenceFields[i];
        return field == null ? "[" + i + "]" : field.format(false);
    }

    /** The object this one hangs under in the reference tree (null before the layout). */
    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /** The bytes of this object and of the objects under it in the reference tree. */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    /** The bytes that only this object keeps reachable (0 until worked out). */
    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
