package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call graph: one Meter per method and one MeterPair per caller-callee edge, in
 * the order they were first met. The whole profile has one (a binary one only when its stack
 * traces name no thread), each thread its own, and in a text profile each thread group its
 * own. Its flags say which figures it holds (the metrics test them to know whether
 * they apply); it knows the profile it belongs to.
 * <p>The figures of a method: A objects allocated in it and its callees, B/C CPU (samples or milliseconds,
 * inclusive/exclusive), D/E profiler overhead, F/G time in milliseconds, H/I monitor contention
 * in milliseconds; its count: the calls, or the samples it was running in itself. Those of an
 * edge: first CPU, second the callee's own CPU, fourth time, fifth count, seventh allocations,
 * eighth contention.
 */
public class Graph {
    /** The CPU figures are milliseconds measured (a CPU TIME table), not samples. */
    public static final int TIMES = 0x1;
    /** The CPU figures are samples (a CPU SAMPLES table). */
    public static final int SAMPLED = 0x4;
    /** Objects allocated per method (A). */
    public static final int ALLOCATIONS = 0x8;
    /** The methods carry their Percentile (ReportParser.evaluate scored them). */
    public static final int SCORED = 0x200;
    /** Callers are known: the graph has edges. */
    public static final int STACKS = 0x400;
    /** A count per method (getCount) and per edge (fifth): the calls, or the samples it ran in itself. */
    public static final int COUNTS = 0x800;
    /** Time per method in milliseconds (F/G) and per edge (fourth). */
    public static final int TIME = 0x1000;
    /** The callee's own CPU per edge (second). */
    public static final int OWN_CPU = 0x2000;
    /** Monitor contention per method (H/I) and per edge (eighth). */
    public static final int CONTENTION = 0x4000;
    /** The counts are calls (a CPU TIME table). */
    public static final int CALLS = 0x10000;
    /** CPU per method (B/C) and per edge (first). */
    public static final int CPU = 0x40000;
    /** Profiler overhead per method (D/E) to take out of the times: an HPROF file has none. */
    public static final int OVERHEAD = 0x100000;
    /** Allocations per edge (seventh). */
    public static final int CALLER_ALLOCATIONS = 0x200000;
    /** CPU per edge (first). */
    public static final int CALLER_CPU = 0x1000000;
    /** Time per edge (fourth). */
    public static final int CALLER_TIME = 0x4000000;

    /**
     * Only grows: addFlags ORs bits in, and nothing in the class clears them.
     */
    private int flags;
    private long total;
    /**
     * Keyed by method signature; insertion order gives getNodes its first-met order.
     */
    private final Map nodes = new LinkedHashMap();
    /**
     * Keyed by the caller's and callee's signatures joined by a newline.
     */
    private final Map edges = new LinkedHashMap();
    private boolean droppedData;
    private float sampleInterval;
    private ReportParser owner;

    public Graph(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the given mask is set in the graph's flags. */
    public boolean hasFlag(int mask) {
        // An empty mask is always true; hasFlag(CPU | TIME) needs both bits.
        return (flags & mask) == mask;
    }

    /** True when one bit of the given mask at least is set in the graph's flags. */
    public boolean hasAnyFlag(int mask) {
        // An empty mask is always false.
        return (flags & mask) != 0;
    }

    public synchronized void addFlags(int mask) {
        flags |= mask;
    }

    /**
     * Adds a stack trace's row of a CPU table, innermost frame first: the CPU and the time
     * to each method on the stack once and along each edge, the row's count (the calls, or the
     * samples) to the innermost method, its count.
     * @param flags what the table measures (SAMPLED, or TIMES and CALLS)
     */
    public synchronized void addTrace(int flags, MethodKey[] frames, long cpu, long millis, long count) {
        // Edge figures are flagged only when the stack has a caller, that is two frames or more.
        addFlags(flags | CPU | TIME | OWN_CPU | COUNTS | (frames.length > 1 ? CALLER_CPU | CALLER_TIME : 0));
        // Each row's CPU goes into the total once, however deep its stack.
        total += cpu;
        Meter[] nodes = add(frames);
        for (int i = 0; i < nodes.length; i++) {
            // Null marks a method met earlier on the same stack, as in recursion, so its CPU and
            // time are not added twice.
            if (nodes[i] != null) {
                nodes[i].addToValueB(cpu);
                nodes[i].addToValueF(millis);
            }
        }
        // Edges get the CPU per occurrence, so the same caller-callee pair met twice on one stack
        // gets it twice.
        for (int i = 1; i < frames.length; i++) {
            MeterPair edge = getEdge(frames[i], frames[i - 1]);
            edge.cpu += cpu;
            // add takes a zero-based figure: 3 is the fourth, time.
            edge.add(3, millis);
        }
        // Only the innermost frame, frames[0], gets the count; frames must not be empty.
        getNode(frames[0]).addCount(count);
        if (frames.length > 1) {
            // Own CPU and the count go to the edge from the innermost method's direct caller; 4 is
            // the fifth figure, count.
            getEdge(frames[1], frames[0]).addSelf(cpu);
            getEdge(frames[1], frames[0]).add(4, count);
        }
    }

    /** Adds a stack trace's row of a MONITOR TIME table: the contention to each method and edge. */
    public synchronized void addContention(MethodKey[] frames, long millis) {
        addFlags(CONTENTION);
        Meter[] nodes = add(frames);
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                nodes[i].addToValueH(millis);
            }
        }
        for (int i = 1; i < frames.length; i++) {
            // 7 is the eighth figure, contention.
            getEdge(frames[i], frames[i - 1]).add(7, millis);
        }
    }

    /** Adds an allocation site, innermost frame first: its objects to each method on the stack once and along each edge. */
    public synchronized void addAllocation(MethodKey[] frames, long objects) {
        addFlags(ALLOCATIONS | (frames.length > 1 ? CALLER_ALLOCATIONS : 0));
        Meter[] nodes = add(frames);
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                nodes[i].addToValueA(objects);
            }
        }
        for (int i = 1; i < frames.length; i++) {
            // 6 is the seventh figure, allocations.
            getEdge(frames[i], frames[i - 1]).add(6, objects);
        }
    }

    /** The nodes of the frames, each method once (null where it was met before), with the edges. */
    private Meter[] add(MethodKey[] frames) {
        Meter[] nodes = new Meter[frames.length];
        // Seen by signature, the same key the nodes are stored under.
        java.util.Set seen = new java.util.HashSet();
        for (int i = 0; i < frames.length; i++) {
            if (seen.add(frames[i].getSignature())) {
                nodes[i] = getNode(frames[i]);
            }
            // Every adjacent pair gets an edge, even when a method repeats; any stack of two
            // frames sets STACKS.
            if (i > 0) {
                getEdge(frames[i], frames[i - 1]);
                addFlags(STACKS);
            }
        }
        return nodes;
    }

    /** All the CPU of the stack traces added. */
    public synchronized long getTotal() {
        return total;
    }

    /** The node of the given method, made on first use. */
    public synchronized Meter getNode(MethodKey key) {
        Meter node = (Meter) nodes.get(key.getSignature());
        if (node == null) {
            node = new Meter(key);
            nodes.put(key.getSignature(), node);
        }
        return node;
    }

    /** The edge from the caller to the callee, made (and linked to the caller) on first use. */
    public synchronized MeterPair getEdge(MethodKey caller, MethodKey callee) {
        // The newline keeps the id unambiguous as long as signatures hold no newline.
        String id = caller.getSignature() + '\n' + callee.getSignature();
        MeterPair edge = (MeterPair) edges.get(id);
        if (edge == null) {
            Meter from = getNode(caller);
            edge = new MeterPair(from, getNode(callee));
            // Only the caller links the edge; a node keeps no list of its callers.
            from.addChild(edge);
            edges.put(id, edge);
        }
        return edge;
    }

    public synchronized Meter[] getNodes() {
        // toArray gives a new array, so later adds do not change what callers hold.
        return (Meter[]) nodes.values().toArray(new Meter[nodes.size()]);
    }

    public synchronized MeterPair[] getMeterPairs() {
        return (MeterPair[]) edges.values().toArray(new MeterPair[edges.size()]);
    }

    /**
     * Works out the figures of a graph whose CPU samples were put on its edges (a binary
     * profile's: MeterPair.cpu along the stack, MeterPair.addSelf on the innermost edge): a
     * method's own CPU is what its callers' edges saw it run itself, its CPU that and what its
     * callees' edges saw (Meter.flushChildren); the total is all the samples. As for the
     * samples of a text profile, a method's count is the samples it ran in itself and its
     * time its samples times the sample interval. No allocations.
     */
    public synchronized void sumEdges() {
        MeterPair[] pairs = getMeterPairs();
        for (int i = 0; i < pairs.length; i++) {
            // First pass over edges: each callee gets the own CPU seen on the edge, and the edge
            // gets its time and count.
            pairs[i].getTo().addToValueE(pairs[i].getSecond());
            // Samples to milliseconds, rounded to nearest: 7 samples at 2.5 ms give 7 * 2.5 + 0.5
            // = 18.
            pairs[i].add(3, (long) (pairs[i].getFirst() * sampleInterval + 0.5F));
            pairs[i].add(4, pairs[i].getSecond());
        }
        long sum = 0L;
        // Must follow the edge pass: shiftValues moves the own CPU added above into place, then
        // flushChildren adds the callees' edges on top of it.
        for (Iterator it = nodes.values().iterator(); it.hasNext();) {
            Meter node = (Meter) it.next();
            node.shiftValues();
            node.flushChildren();
            // The count is the samples the method ran in itself.
            node.addCount(node.getValueB());
            node.addToValueF((long) (node.getValueA() * sampleInterval + 0.5F));
            node.aggregateDuration();
            sum += node.getValueB();
        }
        // Replaces any earlier total: the sum of every method's own samples counts each sample
        // once.
        total = sum;
        // Flags are added only when samples were found; an empty graph keeps the flags it had.
        if (sum > 0L) {
            addFlags(CPU | OWN_CPU | TIME | COUNTS | CALLER_CPU | CALLER_TIME | STACKS);
        }
    }

    /** Works out the exclusive values of every node from its edges (Meter.aggregateAll). */
    public synchronized void aggregate() {
        for (Iterator it = nodes.values().iterator(); it.hasNext();) {
            Meter node = (Meter) it.next();
            node.aggregateAll();
            node.aggregateDuration();
        }
    }

    /** True when some samples could not be placed in the graph. */
    public boolean hasDroppedData() {
        return droppedData;
    }

    public void setDroppedData(boolean dropped) {
        this.droppedData = dropped;
    }

    /** Milliseconds between two samples. */
    public float getSampleInterval() {
        return sampleInterval;
    }

    public void setSampleInterval(float interval) {
        // Left at 0, every time sumEdges derives comes out 0.
        this.sampleInterval = interval;
    }

    /** Ties the graph to the profile it belongs to. */
    public void attach(ReportParser parser) {
        this.owner = parser;
    }
}
