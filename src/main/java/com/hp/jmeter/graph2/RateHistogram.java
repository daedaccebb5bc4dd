package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.Meter;
import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.opcodes.MaskBuilder;

/**
 * <P>The rate histogram: one bar per timing entry of a report.</P>
 */

final class RateHistogram extends com.hp.profiler.analysis.metrics.data.Stage
{

    private static String                               separator;

    //  Initialize "separator"
    static
    {
        char[] temp = "".toCharArray();
        for (int i = 0, j = temp.length; i < j; i++)
        {
            switch (i % 5)
            {
            case 0:
                temp[i] ^= 'K';
                break;
            case 1:
                temp[i] ^= '4';
                break;
            case 2:
                temp[i] ^= 'B';
                break;
            case 3:
                temp[i] ^= 'h';
                break;
            case 4:
                temp[i] ^= 'R';
                break;
            }
        }
        separator = " / ";
    }

    /**
     * <P>Creates the data graph.</P>
     *
     * @param report the report to render
     */

    public RateHistogram(Graph report)
    {
        super(0, 1);

        Meter[]             summary = report.getNodes();
        Chunk[]                  entries =
            new com.hp.profiler.analysis.metrics.data.Chunk[summary.length];
        int                             n = 0;
        long                            max = Long.MIN_VALUE;
        long                            maxTime = Long.MIN_VALUE;

        //  Keeps the duration of the last entry with a positive count.
        long                            endTime = 0;
        for (int i = 0; i < summary.length; i++)
        {
            Meter           stat = summary[i];
            long                            m = stat.getCount();
            if (m > 0) endTime = stat.getValueE();
            if (m > max) max = m;
            if (endTime > maxTime) maxTime = endTime;
        }
        int                             countWidth = format(max).length();
        int                             timeWidth = format(maxTime).length();

        for (int i = 0; i < summary.length; i++)
        {
            Meter           stat = summary[i];
            long                            m = stat.getCount();
            long                            last = stat.getValueE();
            //  Skip entries with a duration of 4 or less.
            if (last > 4)
            {
                StringBuffer                label =
                    new StringBuffer(countWidth + timeWidth + 3);
                label.append(padLeft(countWidth, format(m)));
                label.append(separator);
                label.append(padRight(timeWidth, format(last)));
                //  Count per 1000 units of duration.
                long                        height = (1000 * m) / last;
                com.hp.profiler.analysis.metrics.data.Chunk       entry = new com.hp.profiler.analysis.metrics.data.Chunk(stat.getSampler(), height, label.toString());
                entries[n++] = entry;
            }
        }

        //  Toss the empties
        Chunk[]                  sized =
            new com.hp.profiler.analysis.metrics.data.Chunk[n];
        System.arraycopy(entries, 0, sized, 0, sized.length);
        new com.hp.profiler.analysis.metrics.data.Sorter().sort(sized, sized.length);
        setChunks(sized, sized.length);
    }

    /**
     * <P>This graph is a bar graph.</P>
     *
     * @return always true
     */

    @Override
    public boolean hasLabels()
    {
        return true;
    }

    /**
     * <P>No filters for this graph.</P>
     *
     * @param selector filter to populate
     */

    @Override
    public void update(MaskBuilder selector)
    {
        //  NOP
    }

    /**
     * <P>Clears the data used to render this graph.</P>
     */

    @Override
    public void dispose()
    {
        setChunks(null, 0);
    }

}
