package com.hp.b.a.model;

import com.hp.opcodes.Mask;
import com.hp.opcodes.MaskBuilder;
import com.hp.opcodes.Opcode;
import com.hp.profiler.analysis.metrics.data.BaseReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data page of one monitored JVM: what its agent has sent so far. It holds the flags of
 * the data opcodes the agent announced (word w belongs to opcode 51 + w), the counters by
 * index (0 to 50; the catalog keeps them under their opcode, 51 + index), the time buckets
 * of the bucketed counters, and the nodes (metric models) that listen to it. Whoever reads
 * the agent's data stores it here and the page tells the nodes whose counters changed; the
 * nodes then read the counters again.
 */
public class PageSource implements Rule {
    /**
     * There are flag words for opcodes 51 to 101.
     */
    private static final int WORDS = 51;

    /** The opcode of counter index 0. */
    public static final int FIRST_OPCODE = 51;

    private final Config target;
    private final Catalog catalog;
    private final IndexMap indexMap = new IndexMap();
    private final long[] flags = new long[WORDS];
    /** The buckets the nodes read, in the order received. */
    private final List buckets = new ArrayList();
    /** Buckets received since the last prepare(). */
    private final List received = new ArrayList();
    private final List listeners = new CopyOnWriteArrayList();

    private final String label;
    private String description = "";
    private String unit = "";
    private long offset;
    private int width;

    public PageSource(Config target, Catalog catalog, String label) {
        this.target = target;
        this.catalog = catalog;
        this.label = label;
    }

    // ----- Rule

    @Override
    public String getLabel() {
        return label;
    }

    /** True when the flags of the page cover every non-zero word of the mask. */
    @Override
    public boolean accepts(Mask mask) {
        // Mask words past the 51st are ignored, and an empty mask is accepted. With mask word 0x6
        // and flags 0x2, 0x6 & 0x2 = 0x2 ≠ 0x6, so the mask is refused.
        long[] words = mask.getWords();
        synchronized (flags) {
            for (int w = 0; w < words.length && w < WORDS; w++) {
                if ((words[w] & flags[w]) != words[w]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The data set (monitoring session) the page belongs to. */
    @Override
    public Config getTarget() {
        return target;
    }

    // ----- what the agent announced and sent

    /** Takes in the flags of a data opcode the agent announced. */
    public void addOpcode(Opcode opcode) {
        // Opcode 53 sets word 2. Codes below 51 or from 102 on are ignored. Flags are only ever
        // added, never cleared.
        int word = opcode.getCode() - 51;
        if (word < 0 || word >= WORDS) {
            return;
        }
        synchronized (flags) {
            flags[word] |= opcode.getFlags();
        }
    }

    /** Stores the counter of the given index and tells the nodes that read it. */
    public void putCounter(int index, BaseCounter counter) {
        // Index 3 is stored under opcode 54, replacing any counter there. The change mask holds
        // the index, not the opcode.
        catalog.setCounter(FIRST_OPCODE + index, counter);
        MaskBuilder changed = new MaskBuilder();
        changed.add(index);
        fireUpdate(changed);
    }

    /** Stores a received time bucket and tells the nodes that read its counters. */
    public void addBucket(Bucket bucket) {
        synchronized (buckets) {
            // The bucket is kept apart until prepare(), so readers do not see it yet, though the
            // nodes are told now. Both lists share the lock of buckets.
            received.add(bucket);
        }
        MaskBuilder changed = new MaskBuilder();
        int[] indices = bucket.getIndices();
        for (int i = 0; i < indices.length; i++) {
            changed.add(indices[i]);
        }
        fireUpdate(changed);
    }

    /** Tells every node whose counters are among the changed ones to read them again. */
    public void fireUpdate(MaskBuilder changed) {
        // The listeners are called on the caller's thread. The list is copy-on-write, so a
        // listener may add or remove listeners during the loop without breaking it.
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            Listener listener = (Listener) it.next();
            if (listener.mask.intersects(changed)) {
                listener.reader.update(changed);
            }
        }
    }

    // ----- listeners

    /** The node reads the counters of the mask again whenever one of them changes. */
    public void addListener(BaseReader reader, MaskBuilder mask) {
        listeners.add(new Listener(reader, mask));
    }

    public void removeListener(BaseReader reader) {
        // Every entry of the reader goes, compared by identity. The copy-on-write iterator cannot
        // remove, so the list itself does.
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            Listener listener = (Listener) it.next();
            if (listener.reader == reader) {
                listeners.remove(listener);
            }
        }
    }

    /** True while a node reads the counter with the given index (its data is wanted). */
    public boolean isListened(int index) {
        MaskBuilder one = new MaskBuilder();
        one.add(index);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            if (((Listener) it.next()).mask.intersects(one)) {
                return true;
            }
        }
        return false;
    }

    // ----- counters (an empty one is made on first use)

    public IndexedCounter getIndexedCounter(int index) {
        // The catalog lock keeps two threads from both making the counter. An index must always be
        // asked for with the same counter type; a counter of another type under it fails the cast.
        synchronized (catalog) {
            BaseCounter counter = catalog.lookup(FIRST_OPCODE + index);
            if (counter == null) {
                counter = new IndexedCounter(catalog);
                catalog.setCounter(FIRST_OPCODE + index, counter);
            }
            return (IndexedCounter) counter;
        }
    }

    public LongListCounter getLongCounter(int index) {
        synchronized (catalog) {
            BaseCounter counter = catalog.lookup(FIRST_OPCODE + index);
            if (counter == null) {
                counter = new LongListCounter(catalog);
                catalog.setCounter(FIRST_OPCODE + index, counter);
            }
            return (LongListCounter) counter;
        }
    }

    public PairCounter getPairCounter(int index) {
        synchronized (catalog) {
            BaseCounter counter = catalog.lookup(FIRST_OPCODE + index);
            if (counter == null) {
                counter = new PairCounter(catalog);
                catalog.setCounter(FIRST_OPCODE + index, counter);
            }
            return (PairCounter) counter;
        }
    }

    public TripleCounter getTripleCounter(int index) {
        synchronized (catalog) {
            BaseCounter counter = catalog.lookup(FIRST_OPCODE + index);
            if (counter == null) {
                counter = new TripleCounter(catalog);
                catalog.setCounter(FIRST_OPCODE + index, counter);
            }
            return (TripleCounter) counter;
        }
    }

    public Catalog getCatalog() {
        return catalog;
    }

    // ----- buckets

    /** Where each bucketed counter index sits in a bucket. */
    public IndexMap getIndexMap() {
        return indexMap;
    }

    /** Takes in the buckets received since the last call, so that getBuckets sees them. */
    public void prepare() {
        synchronized (buckets) {
            // Only here do received buckets become visible, in arrival order.
            buckets.addAll(received);
            received.clear();
        }
    }

    /** The buckets taken in, from the given position on. */
    public Bucket[] getBuckets(int from) {
        synchronized (buckets) {
            // The start is kept within 0 to size: with 10 buckets, from 7 gives 3, from 12 none,
            // and a negative from gives all. The array is a copy that callers read without the
            // lock.
            int start = Math.max(0, Math.min(from, buckets.size()));
            List tail = buckets.subList(start, buckets.size());
            return (Bucket[]) tail.toArray(new Bucket[tail.size()]);
        }
    }

    // ----- what the panels show about the page

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    /** Time (ms) at which the page's data starts. */
    public long getOffset() {
        return offset;
    }

    /** Number of buckets taken in so far. */
    public int getCount() {
        synchronized (buckets) {
            // Buckets still waiting for prepare() are not counted.
            return buckets.size();
        }
    }

    /** Time (ms) between two buckets. */
    public int getWidth() {
        // This is 0 until setWidth is called.
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** A node and the counter indices it reads. */
    private static final class Listener {
        final BaseReader reader;
        final MaskBuilder mask;

        Listener(BaseReader reader, MaskBuilder mask) {
            this.reader = reader;
            this.mask = mask;
        }
    }
}
