package com.hp.monitor.core.stats.source;

/**
 * The statistics of one node over the samples of a statistics source, for its primary
 * and its secondary counter: in how many samples the counter grew, by how much in all,
 * and the most it grew in one sample.
 */
public class NodeStats {

    private long primaryCount;
    private long primaryTotal;
    private long primaryPeak;
    private long secondaryCount;
    private long secondaryTotal;
    private long secondaryPeak;

    /** Adds the growth of the two counters in one sample. */
    void add(long primary, long secondary) {
        if (primary > 0L) {
            primaryCount++;
            primaryTotal += primary;
            primaryPeak = Math.max(primaryPeak, primary);
        }
        if (secondary > 0L) {
            secondaryCount++;
            secondaryTotal += secondary;
            secondaryPeak = Math.max(secondaryPeak, secondary);
        }
    }

    public long getPrimaryCount() {
        return primaryCount;
    }

    public long getPrimaryTotal() {
        return primaryTotal;
    }

    public long getPrimaryPeak() {
        return primaryPeak;
    }

    public long getSecondaryCount() {
        return secondaryCount;
    }

    public long getSecondaryTotal() {
        return secondaryTotal;
    }

    public long getSecondaryPeak() {
        return secondaryPeak;
    }
}
