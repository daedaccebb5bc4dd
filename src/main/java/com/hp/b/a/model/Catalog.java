package com.hp.b.a.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The name tables and running totals of one source of data pages. Counters refer to types,
 * methods, threads and stacks by number; the catalog turns those numbers back into objects.
 * Method numbers that name the same method are mapped onto the first one (mapIndex). It also
 * keeps the summary counter of each metric opcode (lookup) and the total the data covers.
 */
public class Catalog {
    private final Map nodes = new HashMap();
    private final Map methodKeys = new HashMap();
    private final Map methodsBySignature = new HashMap();
    private final Map methodIndex = new HashMap();
    private final Map namedRefs = new HashMap();
    private final Map chains = new HashMap();
    private final BaseCounter[] counters = new BaseCounter[153];
    private long total;

    public synchronized Node getNode(int id) {
        return (Node) nodes.get(Integer.valueOf(id));
    }

    public synchronized void putNode(int id, Node node) {
        nodes.put(Integer.valueOf(id), node);
    }

    public synchronized MethodKey getMethodKey(int id) {
        return (MethodKey) methodKeys.get(Integer.valueOf(id));
    }

    /** Enters a method under its number; a second number for the same method maps onto the first. */
    public synchronized void putMethodKey(int id, MethodKey key) {
        Integer number = Integer.valueOf(id);
        methodKeys.put(number, key);
        Integer first = (Integer) methodsBySignature.get(key.getSignature());
        if (first == null) {
            methodsBySignature.put(key.getSignature(), number);
            first = number;
        }
        methodIndex.put(number, first);
    }

    /** The number under which the method with the given number is counted. */
    public synchronized int mapIndex(int id) {
        Integer first = (Integer) methodIndex.get(Integer.valueOf(id));
        return first == null ? id : first.intValue();
    }

    public synchronized NamedRef getNamedRef(int id) {
        return (NamedRef) namedRefs.get(Integer.valueOf(id));
    }

    public synchronized void putNamedRef(int id, NamedRef ref) {
        namedRefs.put(Integer.valueOf(id), ref);
    }

    public synchronized ChainList getChainList(int id) {
        return (ChainList) chains.get(Integer.valueOf(id));
    }

    /** The summary counter of the metric opcode with the given code, or null. */
    public synchronized BaseCounter lookup(int code) {
        return code < 0 || code >= counters.length ? null : counters[code];
    }

    public synchronized void setCounter(int code, BaseCounter counter) {
        counters[code] = counter;
    }

    /** The total the data covers so far (sample time). */
    public synchronized long getTotal() {
        return total;
    }
}
