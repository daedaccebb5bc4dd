/*
 * Offers a lock-contention-per-call table for a source whose root graph passes hasAnyFlag(17408),
 * and a compared table for two such sources. acceptsDataSet applies the same test to a
 * ReportParser's report, and matchesEntries requires both sides to pass it. createParser builds a
 * LatencySummary from the root graph. createSerializer wraps it in a StagePanel, and createPlan
 * pairs two summaries in a PairedReader under a "Compared: " title.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

public final class LockContentionPerCallProvider extends AbstractProvider
{
    public LockContentionPerCallProvider() {
        super(
                labels[0],
                labels[1],
                keyNames[0],
                " ");
    }

	public boolean acceptsDataSet(final ReportParser graph) {
        // The mask 17408 is also tested in acceptsRequest; changing one without the other makes
        // single and compared views accept different inputs.
        return graph != null && graph.getReport() != null && 
           graph.getReport().hasAnyFlag(17408);
    }
    
    @Override
    public boolean acceptsRequest(final SourceAdapter source) {
        // A null source or root is rejected before the flag test.
        return source != null && source.getRoot() != null && 
            source.getRoot().hasAnyFlag(17408);
	}

	@Override
	public BaseReader createParser(SourceAdapter source, Context context) {
        // getRoot must be non-null here; createSerializer ensures this by calling acceptsRequest
        // first.
        return new LatencySummary( source.getRoot() );
	}

    @Override
    public ControlPanel createSerializer( 
        SourceAdapter source, Context context ) 
    {
        // Unlike BytesByClassProvider, this provider offers no placeholder: a rejected source
        // always yields null.
        if(!acceptsRequest(source))  
            return null;
        LatencySummary serializer =
            (LatencySummary)createParser( source, context );
        return new StagePanel( getName(), serializer, 
            keyNames, defaults, 0 );
    }
    

    @Override
    public boolean matchesEntries(
        final ReportParser a,final ReportParser b) 
    {
        // If either report is null or fails the mask test, the pair is rejected.
        return acceptsDataSet(a) && acceptsDataSet(b);
    }

    @Override
    public ControlPanel createPlan(
        final SourceAdapter a, final SourceAdapter b,
        final Context context) 
    {
        // a supplies the first reader and b the second, which fixes their order in the paired
        // view.
        LatencySummary serializerA = (LatencySummary)createParser(a, context);
        LatencySummary serializerB = (LatencySummary)createParser(b, context);

        PairedReader serializer = new PairedReader( serializerA, serializerB );
        // The title is labels[2], "Compared: ", followed by the provider name.
        return new StagePanel(
            labels[2] + getName(), 
            serializer, keyNames, defaults,
            0);
    }
    
    /**
     * labels[0] is the plain display name passed to the constructor; labels[1] is decoded at class
     * initialization.
     */
    private static String[] labels = 
    {
        "Lock Contention per Call", 
        decodeString(toXorChars("")),
        "Compared: "
    };
    
    /**
     * There are two key names, but the constructor passes only the first; each StagePanel receives
     * the whole array.
     */
    private static final String[] keyNames = {
        Strings.get("ms per call"),
        Strings.get("Contention ms / calls") 
    };
    /**
     * One decoded default for each of the two key names.
     */
    private static final String[] defaults = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    // a single-character literal is pre-masked before decoding
    private static char[] toXorChars(String s) {
        char ac[];
        char ac1[] = ac = s.toCharArray();
        // The do-while returns on its first pass unless the array has exactly one character. Only
        // then is that character XORed with 7, and the same array is returned either way.
        do
            if(ac1.length >= 2 || ac1.length == 0)
                return ac;
        while(ac1.length == 0);
        ac1[0] ^= 7;
        ac1 = ac;
        return ac1;
    }

    // XOR-decodes the characters with a five-value key
    private static String decodeString(char ac[]) {
        // Each character is XORed in place with key[i % 5], so positions 0 and 5 both use 65.
        // Interning lets equal results share one String.
        int[] key = {65, 53, 70, 17, 7};
        int i = 0;
        for(; i < ac.length; i++)
            ac[i] ^= key[i % 5];
        return new String(ac).intern();
    }
    
}
