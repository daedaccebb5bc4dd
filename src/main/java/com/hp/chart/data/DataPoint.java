package com.hp.chart.data;

/** A point of a GC chart: x the time (seconds since the JVM started), y the metric's value. */
public class DataPoint {
    public final double x;
    public final double y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
