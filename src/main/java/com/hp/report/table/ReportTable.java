package com.hp.report.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import com.hp.jmeter.binary.Placement;

/**
 * A table of results that sorts its rows: a click on a column heading sorts by that column
 * (a second click turns the direction), earlier sort keys breaking ties. The rows stay in
 * the given model; the table shows them through a sorted view (RowKey compares two rows).
 * A table with an editor writes the row chosen in it into the editor's text component with
 * the editor's pattern (ExpandAction, RefreshAction, TableUtil); a row's class object is the
 * first of its cells that holds one.
 */
public class ReportTable extends JTable {
    final TableModel model;
    private final List sortKeys = new ArrayList();
    private RowKey[] rowKeys = new RowKey[0];
    private int[] order = new int[0];
    private final SortedView view = new SortedView();
    private JTextComponent editorPanel;
    private String editor;

    public ReportTable(TableModel model) {
        this.model = model;
        // The table shows the sorted view, so its row indices go through order to reach the model.
        setModel(view);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Any change in the model rebuilds the keys and the order.
                resort();
            }
        });
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column >= 0) {
                    // Sort keys hold model columns, so a moved column still sorts by its own data.
                    toggleSort(convertColumnIndexToModel(column));
                }
            }
        });
        resort();
    }

    /** A table whose chosen row its editor (a MessageFormat pattern) writes into the text component. */
    public ReportTable(TableModel model, JTextComponent editorPanel, String editor) {
        this(model);
        this.editorPanel = editorPanel;
        this.editor = editor;
    }

    public JTextComponent getEditorPanel() {
        return editorPanel;
    }

    /** The pattern that writes a row into the editor's text; null for a table without an editor. */
    public String getEditor() {
        return editor;
    }

    /** The rows in the order the table shows them. */
    SortedView getRowModel() {
        return view;
    }

    /** Writes the chosen row into the editor's text in place of what it held. */
    public void refresh() {
        editorPanel.setText(TableUtil.formatText("", editor));
    }

    /** The value in the given column of the row whose class object has the given position, or null. */
    public Object getCellPosition(int position, int column) {
        // Walks the model rows in model order and returns the first match.
        for (int row = 0; row < model.getRowCount(); row++) {
            Placement placement = getPlacementOf(row);
            if (placement != null && placement.getPosition() == position) {
                return model.getValueAt(row, column);
            }
        }
        return null;
    }

    private Placement getPlacementOf(int row) {
        for (int column = 0; column < model.getColumnCount(); column++) {
            // Only the first Placement cell of a row counts.
            if (model.getValueAt(row, column) instanceof Placement) {
                return (Placement) model.getValueAt(row, column);
            }
        }
        return null;
    }

    /** Sorts by the given model column first, in the given direction (1 up, -1 down). */
    public void setSortOrder(int column, int direction) {
        // Each column keeps at most one key, so it is removed before being put first.
        removeSortKey(column);
        // Older keys stay after it and break ties, the most recent first.
        sortKeys.add(0, new ColumnSpec(column, direction < 0 ? -1 : 1));
        resort();
    }

    /** Sorts by the given column first; if it already was first, turns its direction. */
    private void toggleSort(int column) {
        int direction = 1;
        // Only a click on the column that is already first turns the direction. A column that is
        // lower among the keys starts ascending again.
        if (!sortKeys.isEmpty() && ColumnSpec.getColumn((ColumnSpec) sortKeys.get(0)) == column) {
            direction = -ColumnSpec.getDirection((ColumnSpec) sortKeys.get(0));
        }
        setSortOrder(column, direction);
    }

    private void removeSortKey(int column) {
        for (int i = 0; i < sortKeys.size(); i++) {
            if (ColumnSpec.getColumn((ColumnSpec) sortKeys.get(i)) == column) {
                sortKeys.remove(i);
                return;
            }
        }
    }

    /** The keys of the model's rows in the order the table shows them. */
    public RowKey[] getRowKeys() {
        // A copy, so callers cannot reorder the table's keys.
        return rowKeys.clone();
    }

    private void resort() {
        int count = model.getRowCount();
        RowKey[] keys = new RowKey[count];
        for (int i = 0; i < count; i++) {
            keys[i] = new RowKey(this, i);
        }
        if (!sortKeys.isEmpty()) {
            // Arrays.sort on objects is stable, so rows that compare equal keep their model order.
            // With no keys the model order stays.
            Arrays.sort(keys);
        }
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            sorted[i] = RowKey.rowOf(keys[i]);
        }
        // Both are set before the view fires, so the view never reads keys and order that do not
        // belong together.
        rowKeys = keys;
        order = sorted;
        view.fireTableDataChanged();
    }

    static List getSortKeys(ReportTable table) {
        return table.sortKeys;
    }

    /** The model's rows in sorted order. */
    final class SortedView extends AbstractTableModel {
        public int getRowCount() {
            return order.length;
        }

        public int getColumnCount() {
            return model.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return model.getColumnName(column);
        }

        @Override
        public Class getColumnClass(int column) {
            return model.getColumnClass(column);
        }

        public Object getValueAt(int row, int column) {
            // Maps the shown row to its model row.
            return model.getValueAt(order[row], column);
        }

        /** The class object of the row, or null. */
        Placement getPlacement(int row) {
            return getPlacementOf(order[row]);
        }
    }
}
