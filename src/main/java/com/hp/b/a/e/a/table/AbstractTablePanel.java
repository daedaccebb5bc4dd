package com.hp.b.a.e.a.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import com.hp.report.table.ReportTable;

/**
 * Base of the metric panels that show their data as a sortable table. Subclasses fill
 * the rows (reloadRows) and write them out (exportTo); the listeners they put into
 * listeners (mouse) and selection (row selection) are put on the table when it is shown.
 */
public abstract class AbstractTablePanel extends AbstractInfoPanel {

    /** The rows; cells cannot be edited. */
    protected final NonEditableTableModel tableModel;

    /** The table showing the rows. */
    protected final ReportTable table;

    /** Mouse listeners for the table. */
    protected final List listeners = new ArrayList();

    /** Row selection listeners for the table. */
    protected final List selection = new ArrayList();

    /** Number of summary items a subclass lays out above the table (none by default). */
    protected int itemCount;

    /** Lowest and highest value of the summary items. */
    protected long minValue;

    protected long maxValue;

    protected int preferredWidth = 600;

    protected int preferredHeight = 300;

    /** Whether the summary items are indented. */
    protected boolean leftOffsetsEnabled;

    private final double[] columnWidths;

    private JPanel container;

    /**
     * @param columns column headings
     * @param columnWidths share of the width of each column
     * @param renderer renderer of all cells, or null for the table's own
     */
    protected AbstractTablePanel(String title, String[] columns, double[] columnWidths,
            TableCellRenderer renderer, String[] names, String[] descriptions) {
        super(title, null, names, descriptions);
        this.columnWidths = columnWidths;
        tableModel = new NonEditableTableModel(this);
        tableModel.setColumnIdentifiers(columns);
        table = new ReportTable(tableModel);
        if (renderer != null) {
            table.setDefaultRenderer(Object.class, renderer);
        }
    }

    /** Fills the rows again from the data. */
    public abstract void reloadRows();

    /** A component shown above the table, or null. */
    public abstract JComponent getComponent();

    /** Writes the rows as text. */
    public abstract String exportTo(PrintWriter writer);

    @Override
    protected JComponent createPanel() {
        if (container == null) {
            container = new JPanel(new BorderLayout());
            JComponent top = getComponent();
            if (top != null) {
                container.add(top, BorderLayout.NORTH);
            }
            container.add(new JScrollPane(table), BorderLayout.CENTER);
            TableColumnModel columns = table.getColumnModel();
            for (int i = 0; i < columnWidths.length && i < columns.getColumnCount(); i++) {
                columns.getColumn(i).setPreferredWidth((int) (columnWidths[i] * preferredWidth));
            }
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                table.addMouseListener((MouseListener) i.next());
            }
            for (Iterator i = selection.iterator(); i.hasNext();) {
                table.getSelectionModel().addListSelectionListener((ListSelectionListener) i.next());
            }
        }
        return container;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(preferredWidth, preferredHeight);
    }

    /** Takes the listeners off the table and drops the rows. */
    @Override
    public void dispose() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            table.removeMouseListener((MouseListener) i.next());
        }
        for (Iterator i = selection.iterator(); i.hasNext();) {
            table.getSelectionModel().removeListSelectionListener((ListSelectionListener) i.next());
        }
        tableModel.setRowCount(0);
    }

    /** A table has no time line: the time origin does not change it. */
    @Override
    public void setOffset(long offset) {
    }

    /** A table has no time line: the sample interval does not change it. */
    public void setWidth(int width) {
    }

    /** A table shows all its rows: the number of samples shown does not change it. */
    public void setCount(int count) {
    }
}
