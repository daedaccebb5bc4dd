/*
 * Builds a table of CPU-per-call rows for the root's meters and, on request, a per-caller series
 * for one of them. The constructor does all the work up front: one pass over the meters finds the
 * widest time and count so that the labels line up, and a second pass turns each meter called more
 * than once into a sorted chunk. buildSeries then reads the root's meter pairs to chart callers of
 * the method at a given row. dispose drops the source and the chunks, so it must be the last call
 * made.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.Chunk;
import com.hp.base.lib.chart.data.SeriesData;
import com.hp.profiler.analysis.metrics.data.Sorter;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.b.a.model.MethodKey;
import com.hp.opcodes.MaskBuilder;
import com.hp.jmeter.binary.MeterPair;
import com.hp.jmeter.binary.Meter;
import com.hp.jmeter.graph.SourceAdapter;

final class CpuPerCallTable extends Stage
{
    private SourceAdapter source;

    public CpuPerCallTable(SourceAdapter adapter)
    {
        // Negative values from getValueA are clamped to 0 in both passes, so the widths found here
        // match the numbers printed later.
        super(16, 1);
        source = adapter;

        Meter[] samplers = source.getRoot().getNodes();
        Chunk[] sums = new Chunk[samplers.length];
        int used = 0;

        long maxT = Long.MIN_VALUE;
        long maxR = Long.MIN_VALUE;
        for (int i=0; i<samplers.length; ++i)
        {
            Meter s = samplers[i];
            long se = s.getValueA();
            if (se < 0) se = 0;
            if (se > maxT) maxT = se;
            se = s.getCount();
            if (se > maxR) maxR = se;
        }
        // The width is the length of the formatted largest value, so every row pads to the same
        // column, for example 7 characters for a maximum time of 1234567.
        int maxTS = format(maxT).length();
        int maxRS = format(maxR).length();
        for (int i=0; i<samplers.length; ++i)
        {
            Meter s = samplers[i];
            long se = s.getValueA();
            if (se < 0) se = 0;
            long count = s.getCount();

            // Meters with zero or one call get no row, so used can end below samplers.length and
            // only the first used slots of sums are filled.
            if (count <= 1) {
                continue;
            }

            // The extra 3 characters fit the separator in strings[0], which is three characters
            // long.
            StringBuffer buf = new StringBuffer(maxTS + maxRS + 3);
            buf.append(padLeft(maxTS, format(se)));
            buf.append(strings[0]);
            buf.append(padRight(maxRS, format(count)));

            // Time per call is scaled by 1000 and rounded down before the sort, for example 5000
            // over 4 calls gives 1250.
            long ratio = (1000L * se) / count;
            sums[used++] = new Chunk(s.getSampler(), ratio, buf.toString());
        }
        // The sort and setChunks both take used, so the empty slots at the end of sums are
        // ignored.
        new Sorter().sort(sums, used);
        setChunks(sums, used);
    }

    @Override
    public boolean hasLabels()
    {
        return true;
    }

    @Override
    public boolean isSelectable()
    {
        return source.getRoot().hasFlag(69206016);
    }

    @Override
    public String getLabel()
    {
        return strings[3];
    }

    @Override
    public SeriesData buildSeries(int index)
    {
        // The method at the given row is charted against each caller that reaches it through a
        // meter pair.
        MeterPair[] conts = source.getRoot().getMeterPairs();
        MethodKey mkey = keyAt(index);

        SeriesData series = new SeriesData(
                strings[2] + mkey.getQualifiedName(),
                strings[1],
                false,
                source.getSource().hasFooterFlag(), 1);

        for (final MeterPair c : conts)
        {
            if (c.getTo().getSampler() == mkey)
            {
                MethodKey key = c.getFrom().getSampler();

                long cnt = c.getFirst();
                if (cnt < 0) cnt = 0;
                long total = c.getFifth();
                // A total below 1 is raised to 1 so the division cannot fail, and each value is
                // the caller's share scaled by 1000, for example 3 over 12 gives 250.
                if (total < 1) total = 1;
                total = (cnt * 1000) / total;

                series.add(key, total);
            }
        }
        series.finish();
        return series;
    }

    @Override
    public void update(MaskBuilder listener)
    {
    }

    @Override
    public void dispose()
    {
        source = null;
        setChunks(null, 0);
    }

    private static String[] strings;

    static
    {
        strings = new String[4];
        String rval;
        int c=0;

        rval = " / ";strings[c++] = rval;
        rval = "Caller";strings[c++] = rval;
        rval = "CPU per call, by caller, of ";strings[c++] = rval;
        rval = "Callers";strings[c++] = rval;
    }


    private static char[] xorChars(String keys)
    {
        char[] source = keys.toCharArray();
        int i = 0;
        while (i < source.length)
        {
            int mask = 59;
            switch (i % 5)
            {
                case 1: { mask = 126; break; }
                case 2: { mask = 50; break; }
                case 3: { mask = 39; break; }
                case 4: { mask = 98; break; }
            }
            source[i] = (char) (source[i] ^ mask);
            ++i;
        }
        return source;
    }
}
