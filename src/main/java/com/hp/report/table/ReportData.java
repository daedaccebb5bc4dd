package com.hp.report.table;

import java.util.Map;

/**
 * What a result table (ResultTableModel) shows: its results, and the context the details of
 * their entries are looked up in (detail texts by qualified entry name).
 */
final class ReportData {
    private final Results results;
    private final Map context;

    ReportData(Results results, Map context) {
        this.results = results;
        this.context = context;
    }

    static Results getResults(ReportData data) {
        return data.results;
    }

    static Map getContext(ReportData data) {
        return data.context;
    }

    /**
     * The rows: entries with a value each, the name of the value, whether the owner column is
     * left out (compact) and whether the detail column is shown.
     */
    static final class Results {
        private final Entry[] entries;
        private final Object[] values;
        private final String valueName;
        private final boolean compact;
        private final boolean details;

        Results(Entry[] entries, Object[] values, String valueName, boolean compact, boolean details) {
            this.entries = entries;
            this.values = values;
            this.valueName = valueName;
            this.compact = compact;
            this.details = details;
        }

        boolean isCompact() {
            return compact;
        }

        boolean hasDetails() {
            return details;
        }

        int size() {
            return entries.length;
        }

        Entry getEntry(int row) {
            return entries[row];
        }

        String getValueName() {
            return valueName;
        }

        String getText(int row) {
            return String.valueOf(values[row]);
        }

        /** The text right-aligned in the given number of characters. */
        String format(String text, int width) {
            return String.format("%" + width + "s", text);
        }
    }

    /** A row: a member (method or field) named within its owner (a class). */
    static final class Entry {
        private final String owner;
        private final String name;

        Entry(String owner, String name) {
            this.owner = owner;
            this.name = name;
        }

        String getName() {
            return name;
        }

        /** The owner's name, with its package or without. */
        String getLabel(boolean qualified) {
            return qualified ? owner : owner.substring(owner.lastIndexOf('.') + 1);
        }

        /** What the context holds under the entry's qualified name, or "". */
        String getDetail(Map context) {
            Object detail = context.get(owner + "." + name);
            return detail == null ? "" : detail.toString();
        }
    }
}
