package com.hp.report.table;

/**
 * The column classes of the result tables (value columns right-aligned as numbers, the
 * others as text), and the opaque flag of this package, which stays 0.
 */
final class ColumnTypes {
    static int guard;
    /**
     * Value columns report Number so the table right-aligns them.
     */
    static final Class valueClass = Number.class;
    static final Class defaultClass = String.class;

    private ColumnTypes() {
    }
}
