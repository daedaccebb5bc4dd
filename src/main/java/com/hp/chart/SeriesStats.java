/*
 * Mutable holder for a named series' min, max, total, average and count, all starting at zero.
 */
package com.hp.chart;

public class SeriesStats
{

    public String name;
    public double minimum;
    public double maximum;
    public double total;
    public double average;
    public long count;

    public SeriesStats(String s)
    {
        name = s;
        count = 0L;
        minimum = 0.0D;
        maximum = 0.0D;
        total = 0.0D;
    }
}
