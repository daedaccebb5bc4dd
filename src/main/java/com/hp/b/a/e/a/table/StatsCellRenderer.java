/*
 * Formats Double cells as locale percentages with one decimal and Long cells as grouped integers,
 * both aligned right. Any other value is passed through unchanged and aligned left before the
 * default renderer draws it.
 */
package com.hp.b.a.e.a.table;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.hp.net.Application;

/** Shows the cells of a statistics table: shares as percentages, counts with grouping, both to the right. */
final class StatsCellRenderer extends DefaultTableCellRenderer {

    StatsCellRenderer(StatsTablePanel owner) {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
            boolean focused, int row, int column) {
        Object shown = value;
        int alignment = JLabel.LEFT;
        // Doubles are fractions: 0.1234 shows as 12.3% and 1.0 as 100.0% in an English locale.
        if (value instanceof Double) {
            NumberFormat format = NumberFormat.getPercentInstance(Application.getLocale());
            format.setMinimumFractionDigits(1);
            format.setMaximumFractionDigits(1);
            shown = format.format(((Double) value).doubleValue());
            alignment = JLabel.RIGHT;
        } else if (value instanceof Long) {
            shown = NumberFormat.getIntegerInstance(Application.getLocale()).format(((Long) value).longValue());
            alignment = JLabel.RIGHT;
        }
        super.getTableCellRendererComponent(table, shown, selected, focused, row, column);
        // Alignment is set on every call because this single label draws every cell. Without it, a
        // text cell could keep the right alignment left over from a number cell.
        setHorizontalAlignment(alignment);
        setFont(AbstractInfoPanel.PLAIN_FONT);
        return this;
    }
}
