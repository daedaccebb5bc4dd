package com.hp.jmeter.binary;

import com.hp.b.a.model.MethodKey;
import com.hp.b.a.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of allocation sites: for each type and allocating method, how many objects and
 * how many bytes. When merging, a second entry for the same type and method adds to the first.
 */
public class Metric {
    private final boolean merge;
    private final List sites = new ArrayList();
    private final Map byKey = new HashMap();
    private long totalBytes;

    public Metric(boolean merge) {
        this.merge = merge;
    }

    public void addSite(Node type, MethodKey method, long count, long bytes) {
        totalBytes += bytes;
        String key = (type == null ? "" : type.qualify(true)) + '\n' + (method == null ? "" : method.getSignature());
        long[] site = merge ? (long[]) byKey.get(key) : null;
        if (site == null) {
            site = new long[2];
            sites.add(new Object[] { type, method, site });
            if (merge) {
                byKey.put(key, site);
            }
        }
        site[0] += count;
        site[1] += bytes;
    }

    /** Counts one object of a heap dump at its type and allocating method. */
    public void addObject(com.hp.jmeter.binary.Node object, Node type, MethodKey method, int size) {
        addSite(type, method, 1L, size);
    }

    public int getSiteCount() {
        return sites.size();
    }

    public Node getType(int site) {
        return (Node) ((Object[]) sites.get(site))[0];
    }

    public MethodKey getMethod(int site) {
        return (MethodKey) ((Object[]) sites.get(site))[1];
    }

    public long getCount(int site) {
        return ((long[]) ((Object[]) sites.get(site))[2])[0];
    }

    public long getBytes(int site) {
        return ((long[]) ((Object[]) sites.get(site))[2])[1];
    }

    /** The objects and bytes of each type, over all its sites, in the order the types were first met. */
    public SampleCollector[] getCollectors() {
        Map byType = new LinkedHashMap();
        for (int i = 0; i < sites.size(); i++) {
            Node type = getType(i);
            String name = type == null ? "" : type.qualify(true);
            SampleCollector collector = (SampleCollector) byType.get(name);
            if (collector == null) {
                collector = new SampleCollector(name, type);
                byType.put(name, collector);
            }
            collector.add(getCount(i), getBytes(i));
        }
        return (SampleCollector[]) byType.values().toArray(new SampleCollector[byType.size()]);
    }

    /** All bytes of all sites. */
    public long getTotal() {
        return totalBytes;
    }
}
