/*
 * Stores rows by column: intColumns and longColumns each hold one array per column, indexed by
 * row, plus a public keys array that is never allocated here. size counts the rows added through
 * grow, and every column is reallocated once size reaches the length of the first long column.
 */
package com.hp.b.a.model;

class GrowableTable {
    public int[] keys;
    public int size;
    public int[][] intColumns;
    public long[][] longColumns;
    static final boolean assertionsOff = !Config.class.desiredAssertionStatus();

    public GrowableTable(int intColumnCount, int longColumnCount, int capacity) {
        int flag = AbstractWidget.mode;
        this.intColumns = new int[intColumnCount][];
        int i = 0;
        while (i < intColumnCount) {
            this.intColumns[i] = new int[capacity];
            ++i;
            if (flag != 0) break;
        }
        // When assertions are enabled, at least one long column is required, because grow measures
        // capacity from longColumns[0].
        if (!assertionsOff && longColumnCount <= 0) {
            throw new AssertionError();
        }
        this.longColumns = new long[longColumnCount][];
        i = 0;
        while (i < longColumnCount) {
            this.longColumns[i] = new long[capacity];
            ++i;
            if (flag != 0) break;
        }
    }

    /**
     * Counts one more row, and once size reaches capacity copies the columns into arrays of length
     * size + newsize (with AbstractWidget.mode at 0). E.g. with capacity 4, the fourth grow(10)
     * makes size 4 and the columns 14 long, keeping rows 0..3. newsize is the extra room, not the
     * final length.
     */
    public void grow(int newsize) {
        int flag = AbstractWidget.mode;
        ++this.size;
        // Reallocate only once the rows are full
        if (this.size < this.longColumns[0].length) return;
        int nextsize = this.size + newsize;
        int n3 = 0;
        while (n3 < this.intColumns.length) {
            int[] curr = new int[nextsize];
            System.arraycopy(this.intColumns[n3], 0, curr, 0, this.size);
            this.intColumns[n3] = curr;
            ++n3;
            if (flag != 0) break;
        }
        n3 = 0;
        while (n3 < this.longColumns.length) {
            long[] curr = new long[nextsize];
            System.arraycopy(this.longColumns[n3], 0, curr, 0, this.size);
            this.longColumns[n3] = curr;
            ++n3;
            if (flag != 0) break;
        }
    }
}
