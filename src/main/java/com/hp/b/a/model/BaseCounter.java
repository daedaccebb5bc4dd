/*
 * Serves as the base for counters tied to a Catalog, which also track a closed time range
 * minTime..maxTime where -1 in both marks an empty range. extend widens the range and overlaps
 * tests it against another range.
 */
package com.hp.b.a.model;

public abstract class BaseCounter {
    protected Catalog owner;
    private long minTime;
    private long maxTime;

    public BaseCounter(Catalog catalog) {
        this.owner = catalog;
        this.minTime = -1L;
        this.maxTime = -1L;
    }

    /**
     * With AbstractWidget.mode at 0, returns true when min <= maxTime and minTime <= max, meaning
     * the closed ranges intersect; e.g. range 10..20 against 15..30 gives true and against 21..30
     * gives false. An empty range (-1, -1) matches only queries with min <= -1 and max >= -1.
     */
    public boolean overlaps(long min, long max) {
        boolean bl = false;
        int flag = AbstractWidget.mode;
        long l = min;
        long l2 = this.maxTime;
        int n = l < l2 ? -1 : l == l2 ? 0 : 1;
        min = n;
        if (flag == 0) {
            if (min <= 0) {
                l = this.minTime;
                l2 = max;
                n = l < l2 ? -1 : l == l2 ? 0 : 1;
                min = n;
                if (flag == 0) {
                    if (min <= 0) {
                        bl = true;
                    }
                } else {
                    n = (min & 1) != 0 ? 1 : 0;
                    bl = n != 0;
                }
            }
        } else {
            n = (min & 1) != 0 ? 1 : 0;
            bl = n != 0;
        }
        return bl;
    }

    /**
     * With AbstractWidget.mode at 0, an empty range takes min and max as its first bounds; after
     * that minTime can only shrink and maxTime only grow. E.g. an empty range extended by (5, 9)
     * becomes 5..9, and then (3, 7) makes it 3..9.
     */
    public void extend(long min, long max) {
        int flag = AbstractWidget.mode;
        BaseCounter target = this;
        if (flag == 0) {
            if (this.minTime != -1L) {
                this.minTime = Math.min(min, this.minTime);
                target = this;
            } else {
                if (this.maxTime == -1L) {
                    this.minTime = min;
                    this.maxTime = max;
                }
                this.minTime = Math.min(min, this.minTime);
                target = this;
            }
        }
        this.maxTime = Math.max(max, target.maxTime);
    }
}
