package com.hp.app.core.gui.main.ui.view;

import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Row;
import com.hp.app.core.gui.main.widget.DetailTable;
import com.hp.b.a.e.a.ui.ConfigPanel;
import com.hp.jmeter.data.mbean.ManagedNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * A lower tab of the MBean console: a table of rows (MBean, attribute, value). This one lists
 * the values of all the platform MBeans as they were read; the other lower tabs build on it.
 */
public class SampleHandler extends JPanel {
    private static final String[] COLUMNS = {"MBean", "Attribute", "Value"};
    protected final ConfigPanel owner;
    private final List<Row> rows = new ArrayList<Row>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column) {
            return rows.get(row).getField(column);
        }
    };
    protected final DetailTable table = new DetailTable();

    public SampleHandler(ConfigPanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        table.setModel(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public JComponent getComponent() {
        return this;
    }

    public void addRow(Row row) {
        rows.add(row);
        model.fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Adds a row for each value of the MBean. */
    protected void addRows(Node node) {
        for (Iterator<Row> values = ((ManagedNode) node).getRows(); values.hasNext();) {
            addRow(values.next());
        }
    }

    public void clearRows() {
        rows.clear();
        model.fireTableDataChanged();
    }
}
