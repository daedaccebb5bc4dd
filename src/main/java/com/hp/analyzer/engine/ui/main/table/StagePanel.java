package com.hp.analyzer.engine.ui.main.table;

import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.AbstractInfoPanel;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.Stage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * The panel of a count-table metric: a table of the node's rows, largest first, with one
 * value column per given name (the count, its share of the total, the running share) and
 * the node's key columns (method, class, stack trace...). It listens to the node and shows
 * each set of rows the node publishes.
 */
public class StagePanel extends AbstractInfoPanel implements ChangeListener {
    private final CountTable table;
    private final RowModel model = new RowModel();
    private final JLabel caption = new JLabel();
    /** The callers of the selected row, where the stage breaks its rows down. */
    private final RowModel callers = new RowModel();
    private final JLabel callersCaption = new JLabel();

    public StagePanel(String label, CountTable table, String[] names, String[] descriptions, int kind) {
        this(label, table, names, descriptions, null, kind);
    }

    /**
     * @param label title of the panel
     * @param table the node whose rows are shown
     * @param names headings of the value columns
     * @param descriptions descriptions of the value columns
     * @param note remark shown beside the title
     * @param kind the panel's index among the metric's panels
     */
    public StagePanel(String label, CountTable table, String[] names, String[] descriptions, String note,
            int kind) {
        super(label, note, names, descriptions);
        this.table = table;
        table.addChangeListener(this);
        reload();
    }

    @Override
    public BaseReader getReader() {
        return table;
    }

    @Override
    protected JComponent createPanel() {
        JPanel body = new JPanel(new BorderLayout());
        final JTable view = new JTable(model);
        body.add(caption, BorderLayout.NORTH);
        if (!(table instanceof Stage) || !((Stage) table).isSelectable()) {
            body.add(new JScrollPane(view), BorderLayout.CENTER);
            return body;
        }
        // choosing a row shows its callers below
        JPanel lower = new JPanel(new BorderLayout());
        lower.add(callersCaption, BorderLayout.NORTH);
        lower.add(new JScrollPane(new JTable(callers)), BorderLayout.CENTER);
        callersCaption.setText(Strings.get("Choose a row to see its callers."));
        view.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && view.getSelectedRow() >= 0) {
                    showCallers(view.getSelectedRow());
                }
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(view), lower);
        split.setResizeWeight(0.6);
        body.add(split, BorderLayout.CENTER);
        return body;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(640, 400);
    }

    /** A table has no time axis: the offset changes nothing. */
    @Override
    public void setOffset(long offset) {
    }

    /** A table has no time axis: the sample interval changes nothing. */
    public void setWidth(int width) {
    }

    /** A table shows all the node's rows: the sample count changes nothing. */
    public void setCount(int count) {
    }

    @Override
    protected List listChildren() {
        return null;
    }

    @Override
    public void dispose() {
        table.removeChangeListener(this);
        table.dispose();
    }

    /** Told by the node that it published new rows. */
    public void stateChanged(ChangeEvent event) {
        reload();
    }

    /** Writes the title and the rows as text, one row a line, columns tab-separated. */
    @Override
    public String writeText(PrintWriter out) {
        out.println(label);
        String[][] rows = model.getRows();
        String[] headings = model.getHeadings();
        out.println(join(headings));
        for (int i = 0; i < rows.length; i++) {
            out.println(join(rows[i]));
        }
        return label;
    }

    private static String join(String[] cells) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) {
                line.append('\t');
            }
            line.append(cells[i]);
        }
        return line.toString();
    }

    /** Shows the callers of the method of the given row. */
    void showCallers(int row) {
        SeriesData series;
        synchronized (table) {
            if (row >= table.getRowCount()) {
                return;
            }
            series = ((Stage) table).buildSeries(row);
        }
        String[][] rows = new String[series.getRowCount()][3];
        for (int r = 0; r < rows.length; r++) {
            rows[r][0] = series.formatCount(r);
            rows[r][1] = series.formatShare(series.getCount(r));
            rows[r][2] = series.getKeyText(r, 0);
        }
        callersCaption.setText(series.getTitle());
        callers.setRows(new String[] { names[0], Strings.get("Share"), series.getKeyNames()[0] }, rows);
    }

    /** Takes a copy of the node's rows and shows it on the event thread. */
    private void reload() {
        // rows of averages show the figures of each beside it
        boolean labels = table instanceof Stage && ((Stage) table).hasLabels();
        String[] names = labels && this.names.length < 2
                ? new String[] { this.names[0], Strings.get("Figures") } : this.names;
        String[] keys = table.getKeyNames();
        String[] headings = new String[names.length + keys.length];
        System.arraycopy(names, 0, headings, 0, names.length);
        System.arraycopy(keys, 0, headings, names.length, keys.length);
        String[][] rows;
        String text;
        synchronized (table) {
            int count = table.getRowCount();
            rows = new String[count][headings.length];
            long running = 0L;
            for (int r = 0; r < count; r++) {
                long value = table.getCount(r);
                running += value;
                for (int c = 0; c < names.length; c++) {
                    rows[r][c] = c == 0 ? table.formatCount(r)
                            : labels ? (c == 1 ? ((Stage) table).getFigures(r) : "")
                            : table.formatShare(c == 1 ? value : running);
                }
                for (int k = 0; k < keys.length; k++) {
                    rows[r][names.length + k] = table.getKeyText(r, k);
                }
            }
            text = captionOf(count);
        }
        final String[] h = headings;
        final String[][] data = rows;
        final String c = text;
        Runnable show = new Runnable() {
            public void run() {
                caption.setText(c);
                model.setRows(h, data);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    /** The line above the table: the stage's own caption and how many rows are shown. */
    private String captionOf(int count) {
        StringBuffer text = new StringBuffer();
        if (table instanceof Stage) {
            Stage stage = (Stage) table;
            if (stage.isEnabled() && stage.getLabel() != null) {
                text.append(stage.getLabel()).append("  ");
            }
            if (stage.getWindow() > 0) {
                text.append(Strings.get("Largest {0} entries", new Object[] { new Integer(stage.getWindow()) }));
                return text.toString();
            }
        }
        text.append(Strings.get("{0} entries", new Object[] { new Integer(count) }));
        return text.toString();
    }

    /** The shown copy of the rows. */
    private static final class RowModel extends AbstractTableModel {
        private String[] headings = new String[0];
        private String[][] rows = new String[0][];

        void setRows(String[] headings, String[][] rows) {
            boolean sameColumns = headings.length == this.headings.length;
            this.headings = headings;
            this.rows = rows;
            if (sameColumns) {
                fireTableDataChanged();
            } else {
                fireTableStructureChanged();
            }
        }

        String[] getHeadings() {
            return headings;
        }

        String[][] getRows() {
            return rows;
        }

        public int getRowCount() {
            return rows.length;
        }

        public int getColumnCount() {
            return headings.length;
        }

        @Override
        public String getColumnName(int column) {
            return headings[column];
        }

        public Object getValueAt(int row, int column) {
            return rows[row][column];
        }
    }
}
