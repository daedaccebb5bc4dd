/*
 * Supplies the exclusive-time table views for one source and for a comparison of two. A data set
 * or request is accepted only when its report or root carries the OWN_CPU flag; a null at any
 * level gives false. createParser always builds an ExclusiveTimeTable from the adapter.
 * createSerializer wraps that table in a StagePanel. createPlan pairs two such tables in a
 * PairedReader under a "Compared: " title. The tags, descriptions and prefixes arrays are filled
 * during class initialization, before the constructor reads them.
 */
package com.hp.jmeter.graph2;

public final class ExclusiveTimeProvider extends AbstractProvider
{
    public ExclusiveTimeProvider()
    {
        // The provider's name comes from prefixes[0] and its second string from prefixes[1]. The
        // first column header, tags[0], is passed as well.
        super(prefixes[0], prefixes[1], tags[0], " ");
    }

    public boolean acceptsDataSet(com.hp.jmeter.binary.ReportParser en)
    {
        // The chained conditionals test the parser first and then its report, so neither null
        // reaches hasFlag.
        return (en == null)? false: en.getReport() == null? false: en.getReport().hasFlag(com.hp.jmeter.binary.Graph.OWN_CPU);
    }

    @Override
    public boolean acceptsRequest(com.hp.jmeter.graph.SourceAdapter h)
    {
        return (h == null)? false: h.getRoot() == null? false: h.getRoot().hasFlag(com.hp.jmeter.binary.Graph.OWN_CPU);
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createParser(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        return new ExclusiveTimeTable(h);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createSerializer(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        // When the root lacks the flag, this returns null instead of a panel, and callers must
        // handle that.
        if(!acceptsRequest(h)) return null;

        ExclusiveTimeTable f = (ExclusiveTimeTable)createParser(h, c2);
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(getName(), f, tags, descriptions, 0);
    }

    @Override
    public boolean matchesEntries(com.hp.jmeter.binary.ReportParser en1, com.hp.jmeter.binary.ReportParser en2)
    {
        return acceptsDataSet(en1) && acceptsDataSet(en2);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter h1,
                                                                     com.hp.jmeter.graph.SourceAdapter h2,
                                                                     com.hp.jmeter.context.Context c2)
    {
        // Unlike createSerializer, this makes no acceptsRequest check. Both adapters must
        // therefore have a root, or the table constructor fails reading its nodes.
        ExclusiveTimeTable f1 = (ExclusiveTimeTable)createParser(h1, c2), f2 = (ExclusiveTimeTable)createParser(h2, c2);
        com.hp.common.core.chart.data.PairedReader fc = new com.hp.common.core.chart.data.PairedReader(f1, f2);
        // The title is prefixes[2], which is "Compared: ", followed by getName().
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(prefixes[2] + getName(), fc, tags, descriptions, 0);
    }

    private static final String tags[], descriptions[];

    static
    {
        // There are two column headers, exclusive milliseconds and share, and they are matched
        // index by index with descriptions.
        tags = new String[] { com.hp.app.core.util.Strings.get("Exclusive ms")
                            , com.hp.app.core.util.Strings.get("Share") };

        descriptions = new String[] { decodeChars(decodeString(""))
                                    , decodeChars(decodeString("")) };
    }

    private static String[] prefixes =
        new String[]
        {
            "Exclusive Time",
            decodeChars(decodeString("")),
            "Compared: "
        };


// First stage of decoding an encoded string constant
private static
char []decodeString(String s)
{
    char []a = s.toCharArray();

    if(a.length == 1) a[0] ^= 43;
    return a;
}

// Second stage: per-position XOR key
private static
String decodeChars(char []a)
{
    for(int i = 0, l = a.length; i < l; a[i] ^=
        i % 5 == 0? 124: i % 5 == 1? 29: i % 5 == 2? 47: i % 5 == 3? 78: 43, i++);

    return new String(a).intern();
}
}
