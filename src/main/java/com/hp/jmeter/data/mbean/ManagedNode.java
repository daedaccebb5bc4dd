/*
 * Reads one MBean over an MBeanServerConnection and caches the results, so views can show it
 * without a remote call each time. getInfo fetches the description once and keeps it. load reads
 * all readable attributes in one call and swaps the cached values in whole. getValue and getRows
 * answer from that cache, and setValue writes through and caches the value read back. The cache is
 * guarded by the object's lock, while the remote calls of load and setValue run outside it.
 */
package com.hp.jmeter.data.mbean;

import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Row;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

/**
 * One MBean of a JVM, read through its MBean server: its name, its description (MBeanInfo)
 * and the values of its readable attributes as last read by load().
 */
public class ManagedNode extends Node {
    private final MBeanServerConnection connection;
    private final ObjectName name;
    /**
     * Null until the first successful getInfo; a failed fetch leaves it null, so the next call
     * tries again.
     */
    private MBeanInfo info;
    /**
     * Attribute name to last value read, in the order the server returned them; guarded by this.
     */
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public ManagedNode(MBeanServerConnection connection, ObjectName name) {
        this.connection = connection;
        this.name = name;
    }

    public ObjectName getObjectName() {
        return name;
    }

    public String getId() {
        return name.toString();
    }

    /** The name within its domain: its type and name keys, else all its keys. */
    public String getName() {
        String type = name.getKeyProperty("type");
        String own = name.getKeyProperty("name");
        // For example type=MemoryPool,name=Eden gives "MemoryPool: Eden", type=Runtime alone gives
        // "Runtime", and keys with neither give the whole key list.
        if (type == null) {
            return own != null ? own : name.getKeyPropertyListString();
        }
        return own != null ? type + ": " + own : type;
    }

    public synchronized MBeanInfo getInfo() {
        if (info == null) {
            try {
                info = connection.getMBeanInfo(name);
            } catch (Exception e) {
                // The returned info carries the error text as its description and has no
                // attributes, operations or notifications, so the counts read zero and isEmpty is
                // true while the MBean can't be reached.
                return new MBeanInfo(null, e.toString(), null, null, null, null);
            }
        }
        return info;
    }

    public String getDescription() {
        MBeanInfo mbean = getInfo();
        return name + "\n" + mbean.getClassName() + "\n\n" + (mbean.getDescription() == null ? "" : mbean.getDescription());
    }

    public void load() {
        List<String> readable = new ArrayList<String>();
        for (MBeanAttributeInfo attribute : getInfo().getAttributes()) {
            if (attribute.isReadable()) {
                readable.add(attribute.getName());
            }
        }
        Map<String, Object> read = new LinkedHashMap<String, Object>();
        try {
            // One call for all names; an attribute that can't be read is left out of the returned
            // list, so it drops out of the cache rather than failing the whole load.
            for (Attribute attribute : connection.getAttributes(name, readable.toArray(new String[0])).asList()) {
                read.put(attribute.getName(), attribute.getValue());
            }
        } catch (Exception e) {
            return; // gone or not reachable: the values stay as last read
        }
        // The new values replace the old in one step under the lock, so getRows never sees a mix
        // of two reads.
        synchronized (this) {
            values.clear();
            values.putAll(read);
        }
    }

    public synchronized Object getValue(String attribute) {
        return values.get(attribute);
    }

    public void setValue(String attribute, Object value) throws Exception {
        connection.setAttribute(name, new Attribute(attribute, value));
        // Reads the value back, since the server may store something other than what was written;
        // if either call throws, the cache stays as it was.
        Object now = connection.getAttribute(name, attribute);
        synchronized (this) {
            values.put(attribute, now);
        }
    }

    public boolean isEmpty() {
        return getInfo().getAttributes().length == 0;
    }

    public int getAttributeCount() {
        return getInfo().getAttributes().length;
    }

    public int getOperationCount() {
        return getInfo().getOperations().length;
    }

    public int getNotificationCount() {
        return getInfo().getNotifications().length;
    }

    /** A row (MBean, attribute, value) for each value read. */
    public synchronized Iterator<Row> getRows() {
        // Builds a copy under the lock, so a later load does not change what the iterator yields.
        List<Row> rows = new ArrayList<Row>();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            rows.add(new Row(getName(), value.getKey(), format(value.getValue())));
        }
        return rows.iterator();
    }

    /** The text of an attribute value: composite values as key=value pairs, arrays as lists. */
    public static String format(Object value) {
        if (value instanceof CompositeData) {
            CompositeData data = (CompositeData) value;
            StringBuilder text = new StringBuilder();
            for (String key : data.getCompositeType().keySet()) {
                text.append(text.length() == 0 ? "" : ", ").append(key).append('=').append(format(data.get(key)));
            }
            return text.toString();
        }
        if (value instanceof TabularData) {
            StringBuilder text = new StringBuilder();
            for (Object row : ((TabularData) value).values()) {
                text.append(text.length() == 0 ? "" : "; ").append(format(row));
            }
            return text.toString();
        }
        // For example an int[] {1, 2} becomes "[1, 2]"; elements go through format too, so nested
        // composites and arrays expand.
        if (value != null && value.getClass().isArray()) {
            StringBuilder text = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(value); i++) {
                text.append(i == 0 ? "" : ", ").append(format(Array.get(value, i)));
            }
            return text.append(']').toString();
        }
        return value == null ? "" : value.toString();
    }
}
