package com.hp.cache;

import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Row;
import com.hp.b.a.e.a.ui.ConfigPanel;
import com.hp.core.base.xml.dom.Element;
import com.hp.core.base.xml.dom.TextElement;
import com.hp.jmeter.data.mbean.ManagedNode;
import com.hp.ui.table.InfoTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The summary tab of the MBean console: the JVM's main figures (its record, shown in an InfoTable), taken from the
 * platform MBeans filed to it. The values of those MBeans also make its document, one text
 * element an attribute; an attribute name that two MBeans share is told apart by [1], [2].
 */
public class Report {
    // attribute (or attribute.item) of the MBean filed for each row of the InfoTable
    private static final String[] FIELDS = {
        "HeapMemoryUsage.used", "HeapMemoryUsage.committed", "HeapMemoryUsage.max", "NonHeapMemoryUsage.used",
        "ThreadCount", "DaemonThreadCount", "PeakThreadCount", "TotalStartedThreadCount",
        "Name", "AvailableProcessors", "SystemLoadAverage",
        "LoadedClassCount", "TotalLoadedClassCount", "UnloadedClassCount",
        "", "", "" // the VM's name, vendor and version, from the document (ValueCollector)
    };

    /**
     * One field for each FIELDS entry. Field i is shown in InfoTable row i.
     */
    private final Row record = new Row(new String[FIELDS.length]);
    /**
     * Insertion order fixes the order of the document's elements. Filing the same MBean again
     * replaces its row range.
     */
    private final Map<Node, int[]> filed = new LinkedHashMap<Node, int[]>(); // MBean -> its rows first..last
    private EntryTable tags = new EntryTable();
    private final List<String> texts = new ArrayList<String>();
    private Element document = new Element("jvm");
    private final JTable table = new JTable();
    private final InfoTable info = new InfoTable(table);
    private final JScrollPane component = new JScrollPane(table);

    public Report(ConfigPanel owner) {
    }

    public JComponent getComponent() {
        return component;
    }

    /** The Memory MBean. */
    public void addMemoryBean(Node node) {
        file(node, 0, 4);
    }

    /** The Threading MBean. */
    public void addThreadingBean(Node node) {
        file(node, 4, 8);
    }

    /** The OperatingSystem MBean. */
    public void addOperatingSystemBean(Node node) {
        file(node, 8, 11);
    }

    /** The ClassLoading MBean. */
    public void addClassLoadingBean(Node node) {
        file(node, 11, 14);
    }

    /** The Runtime MBean: the VM's name, vendor and version come from the document. */
    public void addRuntimeBean(Node node) {
        // The range 0..0 fills no row. This MBean adds only its attributes to the document.
        file(node, 0, 0);
    }

    private void file(Node node, int first, int last) {
        // Every filing rereads all MBeans filed so far.
        filed.put(node, new int[] {first, last});
        refresh();
    }

    /** Shows the values of the MBeans filed to it as they were last read. */
    public void refresh() {
        // Texts and tags are rebuilt on every read, so no value of an earlier read lingers.
        texts.clear();
        tags = new EntryTable();
        for (Map.Entry<Node, int[]> filing : filed.entrySet()) {
            ManagedNode bean = (ManagedNode) filing.getKey();
            for (Iterator<Row> rows = bean.getRows(); rows.hasNext();) {
                Row row = rows.next();
                texts.add(row.getField(2));
                // The tag maps each attribute name to the index of its text in texts.
                tags.addValue(row.getField(1), texts.size() - 1);
            }
            // First is inclusive and last is exclusive: the Memory MBean's 0..4 fills rows 0 to 3.
            for (int i = filing.getValue()[0]; i < filing.getValue()[1]; i++) {
                // "HeapMemoryUsage.used" gives the attribute HeapMemoryUsage and the item "used"
                // of its CompositeData.
                String[] path = FIELDS[i].split("\\.");
                Object value = bean.getValue(path[0]);
                if (path.length > 1 && value instanceof CompositeData) {
                    value = ((CompositeData) value).get(path[1]);
                }
                // Whole numbers get grouping separators: 1234567 becomes "1,234,567" in an English
                // locale. Doubles keep two decimals: 0.5 becomes "0.50".
                record.setField(i, value instanceof Long || value instanceof Integer ? String.format("%,d", value)
                        : value instanceof Double ? String.format("%.2f", value) : ManagedNode.format(value));
            }
        }
        // The new document must exist before ValueCollector runs, since the last three rows are
        // read from it.
        document = new Element("jvm");
        for (Object tag : tags.listKeys()) {
            document.add(new TextElement((String) tag, texts.get((int) tags.getValue((String) tag))));
        }
        new ValueCollector(this).refresh();
        for (int i = 0; i < FIELDS.length; i++) {
            // A field still null (its MBean not yet filed) leaves that table row as it is.
            if (record.getField(i) != null) {
                info.setRowValue(i, record.getField(i));
            }
        }
    }

    /**
     * Static package access to the document and the record.
     */
    static Element getDocument(Report report) {
        return report.document;
    }

    static Row getRecord(Report report) {
        return report.record;
    }
}
