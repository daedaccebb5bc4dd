package com.hp.jmeter.graph2;

import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.profiler.analysis.metrics.data.CountTable;
import com.hp.profiler.analysis.metrics.data.BaseReader;

/**
 * <P>The {@link AbstractProvider} for finalizable objects.</P>
 *
 * @see AbstractProvider
 */

public final class FinalizableObjectsProvider extends com.hp.jmeter.graph2.AbstractProvider
{

    /**
     * Index 0 prefixes the comparison title, index 1 is the provider name, and index 2 is the
     * constructor's second argument.
     */
    private static final String[] strings = new String[]{
        decodeString(xorChars("")),
        "Finalizable Objects",
        decodeString(xorChars("")),
    };

    private static final String[] names = new String[]{
        com.hp.app.core.util.Strings.get("Objects")
    };

    private static final String[] keys = new String[]{
        decodeString(xorChars(""))
    };

    
    /**
     * <P>Creates the {@link AbstractProvider}.</P>
     */ 

    public FinalizableObjectsProvider()
    {
        super(strings[1], strings[2], names[0], " ");
    }

    
    /**
     * <P>Returns true if <I>sample</I> contains finalizable objects.</P>
     *
     * @param sample the sample
     *
     * @return true if the sample has finalizable objects
     */

    public boolean acceptsDataSet(ReportParser sample)
    {
        // Accepted only when the details tree has a start node. A tree without a start node is
        // rejected.
        return (sample != null && sample.getDetails() != null && sample.getDetails().getStartNode() != null);
    }

    
    /**
     * <P>Returns true if <I>request</I> contains finalizable objects.</P>
     *
     * @param request the request
     *
     * @return true for <I>request</I> containing finalizable objects
     */

    @Override
    public boolean acceptsRequest(SourceAdapter request)
    {
        // This side checks getTree, whereas acceptsDataSet checks getDetails. The two must stay in
        // step for the single and compared views to agree.
        return (request != null && request.getTree() != null && request.getTree().getStartNode() != null);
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
        return new FinalizableObjectsTable(request);
    }

    
    /**
     * <P>Returns a table for <I>request</I>. A request without finalizable objects
     * still gets an empty table when <I>info</I> asks for one.</P>
     *
     * @param request the request to convert
     * @param info the accumulated UI state
     *
     * @return the table for <I>request</I>, or null
     *
     * @see #acceptsRequest
     */

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createSerializer(SourceAdapter request, Context info)
    {
        com.hp.b.a.e.a.table.ControlPanel   result = null;
        // info is read only when the request is rejected, and then it must be non-null.
        boolean                             good = acceptsRequest(request);
        if (good)
        {
            FinalizableObjectsTable                   root = (FinalizableObjectsTable)createParser(request, info);
            result = new StagePanel(getName(), root, names, keys, 2);
        }
        else if (info.showEmpty)
        {
            // The placeholder keeps the same columns as the filled table, with an empty second
            // text.
            result = new com.hp.common.core.gui.panels.table.PlaceholderPanel(getName(), "", names, keys);
        }
        return result;
    }

    
    /**
     * <P>Returns true if both samples contain finalizable objects.</P>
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
        // This cast requires createParser's result to be a CountTable. There is no acceptance
        // check, so both requests must carry a tree.
        CountTable root0 =
            (CountTable)createParser(master, info);
        CountTable root1 =
            (CountTable)createParser(slave, info);

        PairedReader plan =
            new PairedReader(root0, root1);

        return new StagePanel(strings[0] + getName(), plan, names, keys, 0);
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
            result[0] ^= 'Q';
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
                chars[i] ^= 't';
                break;
            case 1:
                chars[i] ^= 73;
                break;
            case 2:
                chars[i] ^= 'i';
                break;
            case 3:
                chars[i] ^= '&';
                break;
            case 4:
                chars[i] ^= 'Q';
                break;
            }
        }
        return new String(chars).intern();
    }

}
