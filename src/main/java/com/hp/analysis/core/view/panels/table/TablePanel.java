package com.hp.analysis.core.view.panels.table;

import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.BaseControl;
import com.hp.net.Application;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataModel;
import com.hp.profiler.analysis.metrics.data.DataSource;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A metric panel that lists the samples of a time series as a table, newest first: the
 * sample's clock time, one column per series and, if asked, their total. It shows the
 * window of samples the panel's slider selects and follows new samples.
 */
public class TablePanel extends BaseControl {
    private final DataModel model;
    private final int columns;
    private final boolean withTotal;
    /**
     * Rows is the JTable's model; it reads the data model on every call and holds no copy of the
     * samples.
     */
    private final Rows rows = new Rows();
    private long origin;

    /**
     * @param model the series shown
     * @param title title of the panel
     * @param names headings of the series columns
     * @param descriptions descriptions of the series
     * @param columns at most this many series columns
     * @param unit how values are shown (see BaseControl)
     * @param withTotal adds a column with the total of the series
     */
    public TablePanel(DataModel model, String title, String[] names, String[] descriptions, int columns,
            int unit, boolean withTotal) {
        super(title, names, descriptions, unit);
        this.model = model;
        this.columns = columns;
        this.withTotal = withTotal;
        model.addListener(this);
    }

    @Override
    protected DataSource getModel() {
        return model;
    }

    @Override
    public BaseReader getReader() {
        return model;
    }

    @Override
    protected JComponent createPanel() {
        return new JScrollPane(new JTable(rows));
    }

    @Override
    public void setOffset(long offset) {
        super.setOffset(offset);
        // Timestamps are relative; the offset kept here turns them into clock times in the Time
        // column.
        origin = offset;
    }

    @Override
    public void refreshView() {
        // The structure changes, not just the data, because the column count follows the model's
        // series count.
        rows.fireTableStructureChanged();
    }

    @Override
    public void dispose() {
        // Stops listening before the model is disposed.
        model.removeListener(this);
        model.dispose();
    }

    private int seriesColumns() {
        return Math.min(columns, model.getSeriesCount());
    }

    /** The samples of the window, newest first. */
    private final class Rows extends AbstractTableModel {
        public int getRowCount() {
            // Rows run from startIndex to the window end, cut off at the last entry and never
            // negative. For example, start 10, end 20 and 15 entries give 5 rows.
            return Math.max(0, Math.min(endIndex, model.getEntryCount()) - startIndex);
        }

        public int getColumnCount() {
            // Columns are Time, then up to columns series, then Total when withTotal.
            return 1 + seriesColumns() + (withTotal ? 1 : 0);
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return Strings.get("Time");
            }
            int series = column - 1;
            if (series < seriesColumns()) {
                // Series without a heading are named by their 1-based number, e.g. "#3".
                return series < names.length ? names[series] : "#" + (series + 1);
            }
            return Strings.get("Total");
        }

        public Object getValueAt(int row, int column) {
            // Row 0 is the newest sample. With end 20 and 15 entries, row 0 reads entry 14 and row
            // 4 reads entry 10.
            int index = Math.min(endIndex, model.getEntryCount()) - 1 - row;
            if (column == 0) {
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, Application.getLocale())
                        .format(new Date(origin + model.getTimestamp(index)));
            }
            long value = 0L;
            int series = column - 1;
            if (series < seriesColumns()) {
                value = model.getValue(series, index);
            } else {
                // The total sums only the shown series, in a long.
                for (int s = 0; s < seriesColumns(); s++) {
                    value += model.getValue(s, index);
                }
            }
            return NumberFormat.getIntegerInstance(Application.getLocale()).format(value);
        }
    }
}
