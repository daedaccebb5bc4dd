package com.hp.report.table;

import java.text.MessageFormat;

/**
 * The row chosen in a report table, as the table's editor writes it (ExpandAction,
 * RefreshAction): the address range of its class object ({0} and {1} of the editor's
 * pattern) and its first two cells ({2} and {3}).
 */
final class TableUtil {
    private static final Object[] values = new Object[4];

    private TableUtil() {
    }

    static void setRange(long start, long end) {
        values[0] = Long.valueOf(start);
        values[1] = Long.valueOf(end);
    }

    static void setCell(Object first, Object second) {
        values[2] = first;
        values[3] = second;
    }

    /** The text with the chosen row, written by the pattern, after it. */
    static String formatText(String text, String pattern) {
        return text + MessageFormat.format(pattern, values);
    }
}
