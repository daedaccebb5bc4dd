/*
 * Supplies the method CPU table views for one source and for a comparison of two. A data set or
 * request is accepted when its report or root passes hasAnyFlag(5120); a null at any level gives
 * false. Unlike the other providers, createParser hands MethodCpuTable the adapter's root rather
 * than the adapter. createSerializer wraps one table in a StagePanel, and createPlan pairs two in
 * a PairedReader under a "Compared: " title. The static arrays are filled during class
 * initialization, before the constructor reads them.
 */
package com.hp.jmeter.graph2;

public final class MethodCpuProvider extends AbstractProvider
{
    public MethodCpuProvider()
    {
        // The name comes from prefixes[1], "Method CPU". The second string comes from prefixes[2],
        // and the first header from tags[0].
        super(prefixes[1], prefixes[2], tags[0], " ");
    }

    public boolean acceptsDataSet(com.hp.jmeter.binary.ReportParser en)
    {
        // The report is checked against the same mask, 5120, that acceptsRequest checks on the
        // root. This keeps matchesEntries and acceptsRequest in agreement.
        return (en == null)? false: en.getReport() == null? false: en.getReport().hasAnyFlag(5120);
    }

    @Override
    public boolean acceptsRequest(com.hp.jmeter.graph.SourceAdapter h)
    {
        return (h == null)? false: h.getRoot() == null? false: h.getRoot().hasAnyFlag(5120);
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createParser(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        // Only the root is passed. For a request that was not accepted, this may be null.
        return new MethodCpuTable(h.getRoot());
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createSerializer(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        // Rejected requests yield null, not a placeholder.
        if(!acceptsRequest(h)) return null;

        MethodCpuTable f = (MethodCpuTable)createParser(h, c2);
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
        // Neither adapter is checked here. Each root goes to MethodCpuTable even when it is null.
        MethodCpuTable f1 = (MethodCpuTable)createParser(h1, c2), f2 = (MethodCpuTable)createParser(h2, c2);
        com.hp.common.core.chart.data.PairedReader fc = new com.hp.common.core.chart.data.PairedReader(f1, f2);
        // The title is prefixes[0], "Compared: ", followed by getName().
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(prefixes[0] + getName(), fc, tags, descriptions, 0);
    }

    private static final String tags[], descriptions[];

    static
    {
        // There are two columns, CPU and share, and they are paired by index with descriptions.
        tags = new String[] { com.hp.app.core.util.Strings.get("CPU")
                            , com.hp.app.core.util.Strings.get("Share") };

        descriptions = new String[] { decodeChars(decodeString(""))
                                    , decodeChars(decodeString("")) };
    }

    private static String[] prefixes =
        new String[]
        {
            "Compared: ",
            "Method CPU",
            decodeChars(decodeString(""))
        };


// First stage of decoding an encoded string constant
private static
char []decodeString(String s)
{
    char []a = s.toCharArray();

    if(a.length == 1) a[0] ^= 63;
    return a;
}

// Second stage: per-position XOR key
private static
String decodeChars(char []a)
{
    for(int i = 0, l = a.length; i < l; a[i] ^=
        i % 5 == 0? 90: i % 5 == 1? 110: i % 5 == 2? 42: i % 5 == 3? 51: 63, i++);

    return new String(a).intern();
}
}
