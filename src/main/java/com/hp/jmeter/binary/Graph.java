package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call graph: one TimingStats2 per method and one MeterPair per caller-callee edge, in
 * the order they were first met. The whole profile has one, and each thread and thread group
 * has its own. Its flags say what was measured; it knows the profile it belongs to.
 */
public class Graph {
    private final int flags;
    private final Map nodes = new LinkedHashMap();
    private final Map edges = new LinkedHashMap();
    private boolean droppedData;
    private float sampleInterval;
    private ReportParser owner;

    public Graph(int flags) {
        this.flags = flags;
    }

    /** True when every bit of the given mask is set in the graph's flags. */
    public boolean hasFlag(int mask) {
        return (flags & mask) == mask;
    }

    /** The node of the given method, made on first use. */
    public synchronized TimingStats2 getNode(MethodKey key) {
        TimingStats2 node = (TimingStats2) nodes.get(key.getSignature());
        if (node == null) {
            node = new TimingStats2(key);
            nodes.put(key.getSignature(), node);
        }
        return node;
    }

    /** The edge from the caller to the callee, made (and linked to the caller) on first use. */
    public synchronized MeterPair getEdge(MethodKey caller, MethodKey callee) {
        String id = caller.getSignature() + '\n' + callee.getSignature();
        MeterPair edge = (MeterPair) edges.get(id);
        if (edge == null) {
            TimingStats2 from = getNode(caller);
            edge = new MeterPair(from, getNode(callee));
            from.addChild(edge);
            edges.put(id, edge);
        }
        return edge;
    }

    public synchronized TimingStats2[] getNodes() {
        return (TimingStats2[]) nodes.values().toArray(new TimingStats2[nodes.size()]);
    }

    public synchronized MeterPair[] getMeterPairs() {
        return (MeterPair[]) edges.values().toArray(new MeterPair[edges.size()]);
    }

    /** Works out the exclusive values of every node from its edges (TimingStats2.aggregateAll). */
    public synchronized void aggregate() {
        for (Iterator it = nodes.values().iterator(); it.hasNext();) {
            TimingStats2 node = (TimingStats2) it.next();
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
        this.sampleInterval = interval;
    }

    /** Ties the graph to the profile it belongs to. */
    public void attach(ReportParser parser) {
        this.owner = parser;
    }
}
