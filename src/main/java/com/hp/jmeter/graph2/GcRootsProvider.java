/*
 * Supplies the GC roots table views for one source and for a comparison of two. A data set is
 * accepted when it has details, and a request when its adapter has a tree; null inputs give false.
 * createParser always builds a GcRootsTable. When the request is rejected, createSerializer
 * returns a placeholder panel only if the context's showEmpty is set, and otherwise returns null.
 * createPlan pairs two tables in a PairedReader. The static arrays are filled during class
 * initialization, before the constructor uses them.
 */
package com.hp.jmeter.graph2;

public final class GcRootsProvider extends AbstractProvider
{
    public GcRootsProvider()
    {
        // The first argument is prefixes[2], "GC Roots", and the second is prefixes[1]. Of the
        // tags, only the single "Roots" header is passed.
        super(prefixes[2], prefixes[1], tags[0], " ");
    }

    public boolean acceptsDataSet(com.hp.jmeter.binary.ReportParser en)
    {
        if(en == null) return false;
        return en.getDetails() != null;
    }

    @Override
    public boolean acceptsRequest(com.hp.jmeter.graph.SourceAdapter h)
    {
        if(h == null) return false;
        return h.getTree() != null;
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createParser(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        return new GcRootsTable(h);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createSerializer(com.hp.jmeter.graph.SourceAdapter h, com.hp.jmeter.context.Context c2)
    {
        // The context is read only on this rejected path, so c2 must be non-null whenever the
        // adapter has no tree.
        if(!acceptsRequest(h))
        {
            // Without data, a placeholder panel is shown only when requested
            if(c2.showEmpty) return new com.hp.common.core.gui.panels.table.PlaceholderPanel(getName(), "", tags, descriptions);
            return null;
        }

        GcRootsTable f = (GcRootsTable)createParser(h, c2);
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
        // No acceptsRequest check happens here. Both adapters are passed on to GcRootsTable as
        // they are.
        GcRootsTable f1 = (GcRootsTable)createParser(h1, c2), f2 = (GcRootsTable)createParser(h2, c2);
        com.hp.common.core.chart.data.PairedReader fc = new com.hp.common.core.chart.data.PairedReader(f1, f2);
        // The comparison title is prefixes[0] followed by getName().
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(prefixes[0] + getName(), fc, tags, descriptions, 0);
    }

    private static final String tags[], descriptions[];

    static
    {
        // There is one column, so tags and descriptions each hold a single entry.
        tags = new String[] { com.hp.app.core.util.Strings.get("Roots") };
        descriptions = new String[] { decodeChars(decodeString("")) };
    }

    private static String[] prefixes =
        new String[]
        {
            decodeChars(decodeString("")),
            decodeChars(decodeString("")),
            "GC Roots"
        };


// First stage of decoding an encoded string constant
private static
char []decodeString(String s)
{
    char []a = s.toCharArray();

    if(a.length == 1) a[0] ^= 34;
    return a;
}

// Second stage: per-position XOR key
private static
String decodeChars(char []a)
{
    for(int i = 0, l = a.length; i < l; a[i] ^=
        i % 5 == 0? 52: i % 5 == 1? 19: i % 5 == 2? 34: i % 5 == 3? 119: 34, i++);

    return new String(a).intern();
}
}
