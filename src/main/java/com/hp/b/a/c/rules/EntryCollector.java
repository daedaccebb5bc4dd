/*
 * Keeps a sorted table of pair counts taken from one counter of a page source, and rebuilds it
 * whenever the source reports a change. The constructor attaches to the source, fills the table
 * once through update, and only then registers as a listener. dispose removes that listener, so
 * each collector has to be disposed when its view goes away. Each update reads the counter's key
 * map, turns each "entry column" key into an EntryCount, and then replaces the total and the
 * entries together.
 */
package com.hp.b.a.c.rules;

import java.util.Map;
import java.util.Set;

class EntryCollector extends com.hp.analyzer.core.metrics.nodes.EntryModel {
    com.hp.b.a.model.PageSource pageSource;
    int counterIndex;
    EntryCollector( com.hp.b.a.model.PageSource source, int counterIndex ) {
        super(0);
        pageSource = source;
        this.counterIndex = counterIndex;

        // The mask holds only counterIndex, and the same mask is passed to attach and to
        // addListener.
        com.hp.opcodes.MaskBuilder mod = new com.hp.opcodes.MaskBuilder();
        mod.add( counterIndex );
        attach(pageSource, mod);
        // Filling the table before addListener means the model already has entries when the first
        // notification arrives.
        update(mod);
        pageSource.addListener(this, mod);
    }

    @Override
    public void update( com.hp.opcodes.MaskBuilder ignored) {
        com.hp.b.a.model.PairCounter counter = pageSource.getPairCounter( counterIndex );
        Set<Map.Entry<String,Long>> entrySet = 
            counter.getCounts().entrySet();
        
        Object[] entries = entrySet.toArray();
        com.hp.analyzer.core.metrics.nodes.EntryCount[] counts =
            new com.hp.analyzer.core.metrics.nodes.EntryCount[ entries.length ];

        total = 0L;
        int next = 0;

        for (int i = 0; i < entries.length; i++) {
            @SuppressWarnings("unchecked")
            Map.Entry<String,Long> entry = 
                (Map.Entry<String,Long>)entries[i];

            long count = 0; String key;

            count = entry.getValue();
            key = entry.getKey();

            // For the key "12 3", space is 2, entryId is 12 and value is 3. With no space, indexOf
            // gives -1 and substring(0,-1) throws StringIndexOutOfBoundsException, which the first
            // catch takes as an IndexOutOfBoundsException.
            int space = key.indexOf( " " );

            // keys are two numbers separated by a space; malformed keys are skipped
            try {
                int entryId = Integer.parseInt( key.substring(0,space) );
                int value = Integer.parseInt( key.substring(space+1) );
                com.hp.b.a.model.Node entry1 =
                        counter.getEntry( entryId );
                com.hp.b.a.model.MethodKey column = 
                        counter.getSignature( value );
                counts[ next++ ] =
                    new com.hp.analyzer.core.metrics.nodes.EntryCount( entry1, column, count );
                total += count;
            } catch (IndexOutOfBoundsException e) {
                continue;
            } catch (NumberFormatException e) { continue; }
        }

        // Skipped keys leave unused slots at the end of counts. With five keys and two skipped,
        // counts is cut to length three, so no null entries reach the sorter or setEntries.
        if (next < counts.length) {
            com.hp.analyzer.core.metrics.nodes.EntryCount[] abridged = new com.hp.analyzer.core.metrics.nodes.EntryCount[ next ];
            System.arraycopy( counts, 0, abridged, 0, next );
            counts = abridged;
        }

        // While guard is 0, a total of 0 is raised to 1, so an empty counter gives setTotal(1).
        // Otherwise the sum is passed on unchanged.
        long bound = total;
        if (BaseMatcher.guard == 0) {
            bound = bound > 0 ? total : 1L;
        }

        setTotal( bound );
        new com.hp.profiler.analysis.metrics.data.Sorter().sort(counts, next);
        setEntries(counts);
   }

   @Override
   public void dispose() {
        pageSource.removeListener(this);
    }
}
