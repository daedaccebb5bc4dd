package com.hp.b.a.e.a.table;

/** One row of an EntryListView: a node (by its key) and its name; rows sort by name. */
final class Row implements Comparable {

    private final int index;

    private final String name;

    Row(EntryListView owner, int index, String name) {
        this.index = index;
        this.name = name == null ? "" : name;
    }

    /** The key of the row's node in the data. */
    int getIndex() {
        return index;
    }

    public int compareTo(Object other) {
        Row row = (Row) other;
        int byName = name.compareToIgnoreCase(row.name);
        return byName != 0 ? byName : Integer.compare(index, row.index);
    }

    @Override
    public String toString() {
        return name;
    }
}
