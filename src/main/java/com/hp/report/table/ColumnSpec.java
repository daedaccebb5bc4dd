package com.hp.report.table;

/** One sort key of a ReportTable: the model column and the direction (1 up, -1 down). */
public final class ColumnSpec {
    private final int column;
    private final int direction;

    public ColumnSpec(int column, int direction) {
        this.column = column;
        this.direction = direction;
    }

    static int getColumn(ColumnSpec spec) {
        return spec.column;
    }

    static int getDirection(ColumnSpec spec) {
        return spec.direction;
    }
}
