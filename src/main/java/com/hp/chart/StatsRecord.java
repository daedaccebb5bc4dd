package com.hp.chart;

/**
 * One event of a garbage collection log: its kind (an index of ChartMarkers), when it began
 * (seconds after the JVM started) and its date stamp, how long it took, the heap before and
 * after it and the heap's capacity; where the log tells them, the same for the young
 * generation (space), the old generation (alternate space), the permanent generation or
 * metaspace (total), and, from a heap block, the eden and survivor spaces (regions). Sizes are
 * bytes; -1 stands for a size the log does not give. Flag 2 marks figures read from a heap
 * block, flag 4 figures read from a -XX:+PrintGCDetails line.
 */
public class StatsRecord {
    /**
     * Offsets into sizes. The three whole-heap figures come first, then a triple of size, used
     * before and used after for each space, starting at 3, 6, 9, 12 and 15. The last triple ends
     * at 15 + 3 = 18, the length of the array.
     */
    private static final int USED_BEFORE = 0, USED_AFTER = 1, CAPACITY = 2, SPACE = 3, REGION = 6, ALT_REGION = 9,
            ALT_SPACE = 12, TOTAL = 15;

    // the JVM wrote metaspace instead of a permanent generation (Java 8 and later)
    private static boolean metaspace;

    private int type;
    private double time;
    private String label;
    private double duration;
    private int flags;
    // USED_BEFORE, USED_AFTER, CAPACITY, then size, used before, used after of each space
    private final long[] sizes = new long[18];

    public StatsRecord() {
        // Every size starts at -1, meaning "not given", so setDetails and readers can tell an
        // unset size from a real 0.
        java.util.Arrays.fill(sizes, -1L);
    }

    /**
     * This is static, so it is shared by every record of every log, not kept per record.
     */
    public static void setMetaspace(boolean value) {
        metaspace = value;
    }

    public static boolean hasMetaspace() {
        return metaspace;
    }

    /** Takes the figures of a record read from the same event where that record has them. */
    public void setDetails(StatsRecord details) {
        // type, time and duration are always overwritten, even when details left them at 0. label
        // and sizes are taken only where details has them. Example: if this record's used-before
        // is 1024, a -1 in details keeps 1024, while a 0 in details replaces it.
        type = details.type;
        time = details.time;
        duration = details.duration;
        if (details.label != null) {
            label = details.label;
        }
        for (int i = 0; i < sizes.length; i++) {
            if (details.sizes[i] >= 0) {
                sizes[i] = details.sizes[i];
            }
        }
        // Flags are only ever added here, never cleared.
        flags |= details.flags;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean hasFlag(int flag) {
        // True if any bit of flag is set, so hasFlag(6) is true for a record with either flag 2 or
        // flag 4.
        return (flags & flag) != 0;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getTime() { return time; }
    public void setTime(double time) { this.time = time; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }

    /** The heap used before the event. */
    public long getUsedBefore() { return sizes[USED_BEFORE]; }
    public void setUsedBefore(long size) { sizes[USED_BEFORE] = size; }
    /** The heap used after the event. */
    public long getUsedAfter() { return sizes[USED_AFTER]; }
    public void setUsedAfter(long size) { sizes[USED_AFTER] = size; }
    /** The heap's capacity. */
    public long getCapacity() { return sizes[CAPACITY]; }
    public void setCapacity(long size) { sizes[CAPACITY] = size; }

    public long getSpaceSize() { return sizes[SPACE]; }
    public void setSpaceSize(long size) { sizes[SPACE] = size; }
    public long getSpaceUsedBefore() { return sizes[SPACE + 1]; }
    public void setSpaceUsedBefore(long size) { sizes[SPACE + 1] = size; }
    public long getSpaceUsedAfter() { return sizes[SPACE + 2]; }
    public void setSpaceUsedAfter(long size) { sizes[SPACE + 2] = size; }

    public long getRegionSize() { return sizes[REGION]; }
    public void setRegionSize(long size) { sizes[REGION] = size; }
    public long getRegionUsedBefore() { return sizes[REGION + 1]; }
    public void setRegionUsedBefore(long size) { sizes[REGION + 1] = size; }
    public long getRegionUsedAfter() { return sizes[REGION + 2]; }
    public void setRegionUsedAfter(long size) { sizes[REGION + 2] = size; }

    public long getAltRegionSize() { return sizes[ALT_REGION]; }
    public void setAltRegionSize(long size) { sizes[ALT_REGION] = size; }
    public long getAltRegionUsedBefore() { return sizes[ALT_REGION + 1]; }
    public void setAltRegionUsedBefore(long size) { sizes[ALT_REGION + 1] = size; }
    public long getAltRegionUsedAfter() { return sizes[ALT_REGION + 2]; }
    public void setAltRegionUsedAfter(long size) { sizes[ALT_REGION + 2] = size; }

    public long getAltSpaceSize() { return sizes[ALT_SPACE]; }
    public void setAltSpaceSize(long size) { sizes[ALT_SPACE] = size; }
    public long getAltSpaceUsedBefore() { return sizes[ALT_SPACE + 1]; }
    public void setAltSpaceUsedBefore(long size) { sizes[ALT_SPACE + 1] = size; }
    public long getAltSpaceUsedAfter() { return sizes[ALT_SPACE + 2]; }
    public void setAltSpaceUsedAfter(long size) { sizes[ALT_SPACE + 2] = size; }

    public long getTotalSize() { return sizes[TOTAL]; }
    public void setTotalSize(long size) { sizes[TOTAL] = size; }
    public long getTotalUsedBefore() { return sizes[TOTAL + 1]; }
    public void setTotalUsedBefore(long size) { sizes[TOTAL + 1] = size; }
    public long getTotalUsedAfter() { return sizes[TOTAL + 2]; }
    public void setTotalUsedAfter(long size) { sizes[TOTAL + 2] = size; }
}
