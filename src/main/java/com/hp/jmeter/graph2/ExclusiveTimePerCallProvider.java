package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.profiler.analysis.metrics.data.BaseReader;

/**
 * <P>The {@link AbstractProvider} for exclusive times per call.</P>
 *
 * @see AbstractProvider
 */

public final class ExclusiveTimePerCallProvider extends com.hp.jmeter.graph2.AbstractProvider
{

    /**
     * Index 0 prefixes the comparison title, index 2 is the provider name, and index 1 is the
     * constructor's second argument.
     */
    private static final String[] strings = new String[]{
        "Compared: ",
        decodeString(xorChars("")),
        "Exclusive Time per Call",
    };

    private static final String[] names = new String[]{
        com.hp.app.core.util.Strings.get("ms per call")
    };

    private static final String[] keys = new String[]{
        decodeString(xorChars(""))
    };

    /**
     * The title is passed to StagePanel as an extra argument in both the single and the compared
     * view.
     */
    private static final String title =
        com.hp.app.core.util.Strings.get("exclusive ms / calls");

    
    /**
     * <P>Creates the {@link AbstractProvider}.</P>
     */ 

    public ExclusiveTimePerCallProvider()
    {
        super(strings[2], strings[1], names[0], " ");
    }

    
    /**
     * <P>Returns true if <I>sample</I> contains call counts.</P>
     *
     * @param sample the sample
     *
     * @return true if the sample has call counts
     */

    public boolean acceptsDataSet(ReportParser sample)
    {
        // acceptsDataSet and acceptsRequest test the same flag mask, so the single and compared
        // views accept the same data.
        return (sample != null && sample.getReport() != null && sample.getReport().hasFlag(327680));
    }

    
    /**
     * <P>Returns true if <I>request</I> contains call counts.</P>
     *
     * @param request the request
     *
     * @return true for <I>request</I> containing call counts
     */

    @Override
    public boolean acceptsRequest(SourceAdapter request)
    {
        return (request != null && request.getRoot() != null && request.getRoot().hasFlag(327680));
    }

    
    /**
     * <P>Returns a new adapter for <I>request</I>.</P>
     *
     * @param request the request to convert
     * @param info the accumulated UI state
     *
     * @return a new adapter for <I>request</I>
     */

    @Override
    public BaseReader createParser(SourceAdapter request, Context info)
    {
        // The table is built from the root rather than the adapter, so the request and its root
        // must be non-null.
        return new SampleTimingSummary(request.getRoot());
    }

    
    /**
     * <P>Returns a table for <I>request</I>.</P>
     *
     * @param request the request to convert
     * @param info the accumulated UI state
     *
     * @return the table for <I>request</I>, or null if it is not accepted
     *
     * @see #acceptsRequest
     */

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createSerializer(SourceAdapter request, Context info)
    {
        com.hp.b.a.e.a.table.ControlPanel   result = null;
        // A rejected request gets null, with no placeholder even when the context asks for empty
        // views.
        if (acceptsRequest(request))
        {
            SampleTimingSummary             root = (SampleTimingSummary)createParser(request, info);
            result = new com.hp.analyzer.engine.ui.main.table.StagePanel(getName(), root, names, keys, title, 0);
        }
        return result;
    }

    
    /**
     * <P>Returns true if both samples contain call counts.</P>
     *
     * @param master the master sample
     * @param slave the slave sample
     *
     * @return true for filter acceptance
     */

    @Override
    public boolean matchesEntries(
        ReportParser master, ReportParser slave)
    {
        return (acceptsDataSet(master) && acceptsDataSet(slave));
    }

    
    /**
     * <P>Returns a table comparing <I>master</I> with <I>slave</I>.</P>
     *
     * @param master the master request
     * @param slave the slave request
     * @param info the accumulated UI state
     *
     * @return the comparison table
     *
     * @see #acceptsRequest
     */

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(
        SourceAdapter master, SourceAdapter slave, Context info)
    {
        // There is no acceptance check here. Both requests must have a root, because createParser
        // reads getRoot().
        SampleTimingSummary             root0 =
            (SampleTimingSummary)createParser(master, info);
        SampleTimingSummary             root1 =
            (SampleTimingSummary)createParser(slave, info);

        com.hp.common.core.chart.data.PairedReader    plan =
            new com.hp.common.core.chart.data.PairedReader(root0, root1);

        return new com.hp.analyzer.engine.ui.main.table.StagePanel(strings[0] + getName(), plan, names, keys, title, 0);
    }

    /**
     * <P>Applies the single-character key to strings shorter than two characters.</P>
     *
     * @param string the encoded string
     * @return its characters
     */

    private    final static char[] xorChars(String string)
    {
        char[] result = string.toCharArray();

        // Only strings of exactly one character get this extra XOR.
        if (result.length == 1)
        {
            result[0] ^= ';';
        }
        return result;
    }

    /**
     * <P>Decodes an encoded string constant.</P>
     *
     * @param chars the encoded characters
     * @return the decoded, interned string
     */

    private    final static String decodeString(char[] chars)
    {
        // The key cycles every five positions. A zero-length array passes through and is interned
        // unchanged.
        for (int i = 0, j = chars.length; i < j; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] ^= 0x7f;
                break;
            case 1:
                chars[i] ^= 5;
                break;
            case 2:
                chars[i] ^= 19;
                break;
            case 3:
                chars[i] ^= 13;
                break;
            case 4:
                chars[i] ^= ';';
                break;
            }
        }
        return new String(chars).intern();
    }

}
