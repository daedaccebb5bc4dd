/*
 * Supplies a bytes-by-class table for a source that has heap statistics, and a compared table for
 * two sources. acceptsRequest gates single-source views on getHeapStats, while acceptsDataSet and
 * matchesEntries check a ReportParser's getSecondary instead. createSerializer wraps the
 * SizePartitioner from createParser in a StagePanel with the shared key names and defaults.
 * createPlan builds one partitioner per source and joins them in a PairedReader.
 */
package com.hp.jmeter.graph2;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.core.gui.panels.table.PlaceholderPanel;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;

public final class BytesByClassProvider extends AbstractProvider {

    /**
     * The static arrays indexed here are already filled, because class initialization finishes
     * before any instance is constructed.
     */
    public BytesByClassProvider() {
        super(
                labels[1],
                labels[2],
                keyNames[0],
                " ");
    }
    
	/**
	 * A null report is rejected before getSecondary is called, so the method never dereferences
	 * null.
	 */
	public boolean acceptsDataSet(final ReportParser graph) {
        return graph != null && graph.getSecondary() != null;
    }
    
    @Override
    public boolean acceptsRequest(final SourceAdapter source) {
        // createSerializer calls this first; a false result there leads to a placeholder panel or
        // null.
        return source != null && source.getHeapStats() != null;
	}

	@Override
	public BaseReader createParser(SourceAdapter source, Context ctx) {
        // Each call builds a new SizePartitioner, so the single view and each side of a compared
        // view get their own reader.
        return new SizePartitioner( source );
	}

    @Override
    public ControlPanel createSerializer( 
        SourceAdapter source, Context ctx ) 
    {
        // With ctx.showEmpty set, a source without heap statistics still gets a PlaceholderPanel
        // under this provider's name; otherwise the caller receives null.
        if(!acceptsRequest(source))  
            return ctx.showEmpty ? (ControlPanel)new PlaceholderPanel(
                    getName(), "", keyNames, defaults ) : null;
        // The cast holds because createParser in this class always returns a SizePartitioner.
        SizePartitioner serializer =
            (SizePartitioner)createParser( source, ctx );
        return new StagePanel( getName(), serializer, 
            keyNames, defaults, 0 );
    }
    

    @Override
    public boolean matchesEntries(
        final ReportParser a,final ReportParser b) 
    {
        // A pair passes only if both reports pass acceptsDataSet; a null on either side rejects
        // it.
        return acceptsDataSet(a) && acceptsDataSet(b);
    }

    @Override
    public ControlPanel createPlan(
        final SourceAdapter a, final SourceAdapter b,final Context context) 
    {
        // a becomes the first reader of the PairedReader and b the second, which fixes their order
        // in the compared view.
        SizePartitioner serializerA = (SizePartitioner)createParser(a, context);
        SizePartitioner serializerB = (SizePartitioner)createParser(b, context);
        PairedReader serializer = new PairedReader(serializerA, serializerB);
        return new StagePanel( labels[0] + getName(), serializer, 
                keyNames, defaults, 0);
    }
    
    /**
     * Filled at class initialization; entries 0 and 2 come from decodeString over toXorChars, and
     * entry 1 is plain text.
     */
    private static String[] labels = 
    {
        decodeString(toXorChars("")),
        "Bytes by Class",
        decodeString(toXorChars(""))};
    
    
    private static final String[] keyNames = {
        Strings.get("Bytes") };
    /**
     * Holds one entry, the same length as keyNames.
     */
    private static final String[] defaults = {
            decodeString(toXorChars("")) };

    // a single-character literal is pre-masked before decoding
    private static char[] toXorChars( String s ) {

        char[] ca = s.toCharArray();
        // The loop body runs at most once. An empty array breaks out, a one-character array has
        // that character XORed with 75 and is returned, and longer arrays skip the loop unchanged.
        while(ca.length < 2) {
            if(ca.length == 0)
                break;
            ca[0] ^= 75;
            return ca;
        }
        return ca;
    }

    // XOR-decodes the characters with a five-value key
    private static String decodeString( char [] ca ) {
      // The key repeats every five characters, so a seven-character input uses 122, 2, 61, 110,
      // 75, 122, 2. The array is changed in place, and interning lets equal results share one
      // String.
      int[] key = {122, 2, 61, 110, 75};
      for(int i = 0; i < ca.length; i++)
          ca[i] ^= key[i % 5];
      return  new String(ca).intern();
    }

}
