package com.hp.app.core.data;

import com.hp.app.core.data.model.Entry;
import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Table;
import com.hp.app.core.source.Source;
import com.hp.b.a.e.a.ui.ConfigPanel;
import com.hp.jmeter.data.mbean.ManagedNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.swing.SwingUtilities;

/**
 * Reads the MBeans of a JVM into the console's sets, one set a domain (the platform MBeans of
 * "java.lang" first). Each load hands the panel the sets whose MBeans came or went; a
 * selected MBean's values are read again on update.
 */
public class Parser {
    private static final String ROOT = "java.lang";
    private final Source source;
    private final Map<String, Table> tables = new ConcurrentHashMap<String, Table>();
    private final Map<String, Set<ObjectName>> names = new HashMap<String, Set<ObjectName>>();

    public Parser(Source source) {
        this.source = source;
    }

    public Source getSource() {
        return source;
    }

    /** Reads the JVM's MBean names and gives the panel the sets that changed. Not on the event thread. */
    public synchronized void load(final ConfigPanel panel) throws Exception {
        MBeanServerConnection connection = source.getConnection();
        Map<String, Set<ObjectName>> now = new TreeMap<String, Set<ObjectName>>();
        for (ObjectName name : connection.queryNames(null, null)) {
            Set<ObjectName> domain = now.get(name.getDomain());
            if (domain == null) {
                now.put(name.getDomain(), domain = new TreeSet<ObjectName>());
            }
            domain.add(name);
        }
        for (Iterator<String> domains = names.keySet().iterator(); domains.hasNext();) {
            String domain = domains.next();
            if (!now.containsKey(domain)) {
                remove(panel, tables.remove(domain));
                domains.remove();
            }
        }
        List<String> changed = new ArrayList<String>();
        for (Map.Entry<String, Set<ObjectName>> domain : now.entrySet()) {
            if (!domain.getValue().equals(names.get(domain.getKey()))) {
                changed.add(domain.getKey().equals(ROOT) ? 0 : changed.size(), domain.getKey());
            }
        }
        final List<Entry> entries = new ArrayList<Entry>();
        int front = 0;
        for (String domain : changed) {
            List<Node> nodes = new ArrayList<Node>();
            for (ObjectName name : now.get(domain)) {
                ManagedNode node = new ManagedNode(connection, name);
                if (domain.equals(ROOT)) {
                    node.load(); // the summary tabs show their values as they come
                }
                nodes.add(node);
            }
            Table table = new Table(domain, nodes);
            remove(panel, tables.put(domain, table));
            names.put(domain, now.get(domain));
            for (Node node : nodes) {
                // the first set's items last: the panel shows the items it took in last
                entries.add(domain.equals(changed.get(0)) ? entries.size() : front++, new Entry(domain, node));
            }
            panel.selectNodeLater(table);
        }
        if (!entries.isEmpty()) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.loadItems(new ArrayList(entries));
                    panel.applyUpdates();
                    panel.reselect();
                }
            });
        }
    }

    private static void remove(final ConfigPanel panel, final Table table) throws Exception {
        if (table != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    panel.removeNode(table);
                }
            });
        }
    }

    /** Reads the values of the item of the set again. */
    public void update(String setId, String itemId) {
        Table table = tables.get(setId);
        if (table != null) {
            for (Iterator<Node> nodes = table.getNodes(); nodes.hasNext();) {
                Node node = nodes.next();
                if (node.getId().equals(itemId)) {
                    node.load();
                }
            }
        }
    }

    /** Ends the connection to the JVM. */
    public void close() {
        source.close();
    }
}
