/*
 * Recognises page sources that carry garbage-collection data and builds a table panel for them.
 * Two masks differ only at index 1; a source matches if it accepts either, with the primary mask
 * checked first. createExpression tells the panel which of the two matched. Pairwise comparison is
 * not offered: matchesPair returns false and createPlan only asserts. The name, title and column
 * texts come from static fields set when the class loads.
 */
package com.hp.b.a.c.rules;

import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.DataModel;
import com.hp.b.a.e.a.table.ControlPanel;

class GarbageCollectionsRule extends BaseMatcher {
    private Mask primaryMask;
    private Mask secondaryMask;


    protected GarbageCollectionsRule() {
        // Static fields are all set during class initialisation, before any constructor runs, so
        // decodedStrings and title are ready here.
        super(decodedStrings[1], title);
        
        primaryMask = new Mask();
        primaryMask.set(1, 0x60080000);
        primaryMask.set(12, 0x100020000L);
        primaryMask.set(11, 0x100020000L);
        secondaryMask = new Mask();
        secondaryMask.set(1, 0x20080000);
        secondaryMask.set(12, 0x100020000L);
        secondaryMask.set(11, 0x100020000L);
    }

    @Override
    public Mask[] getMasks() {
        Mask[] mask = new Mask[2];
        mask[0] = primaryMask;
        mask[1] = secondaryMask;
        return mask;
    }

    @Override
    public boolean matches(PageSource store) {
        // A null source never matches, and the secondary mask is tried only when the primary one
        // fails.
        return (store == null) ? false : ((store.accepts(primaryMask)) ? true : store.accepts(secondaryMask));
    }

    @Override
    public ControlPanel createExpression(PageSource store) {
        // The cast holds because createNode in this class returns a DataModel.
        DataModel node = (DataModel) createNode(store);
        // A source that accepts both masks counts as primary, so the flag is true whenever the
        // primary mask matches.
        boolean primaryMatched = store.accepts(primaryMask) ? true : false;
        GcTablePanel table = new GcTablePanel(node, title, columnNames, columnDescriptions, primaryMatched);
        table.setLabel(store.getLabel());
        table.setDescription(store.getDescription());
        table.setUnit(store.getUnit());

        return table;
    }

    @Override
    public BaseReader createNode(PageSource store) {
        return new DataModel(store);
    }

    @Override
    public boolean matchesPair(Config config, Config config2) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter stage1, SourceAdapter stage2, Context context) {
        // With assertions disabled this returns null, so callers must not rely on it.
        assert false: decodedStrings[0]; // should not be called
        return null;
    }

    private static final String[] columnDescriptions;

    private static String[] decodedStrings = {
            decodeToString(
            decodeToChars(""
            )),
            "Garbage Collections",
    };

    private static final String[] columnNames = new String[] {
            com.hp.app.core.util.Strings.get("Collections"),
            com.hp.app.core.util.Strings.get("GC Time"),
            com.hp.app.core.util.Strings.get("Heap Before GC"),
            com.hp.app.core.util.Strings.get("Heap After GC")
    };



    private static final String title = com.hp.app.core.util.Strings.get("Garbage Collections");



    static
    {
        columnDescriptions = new String[]{
            "Collections per second",
            "Time spent collecting per second",
            "Heap in use before the collections",
            "Heap in use after the collections"
        };
    }

    // single-character literals get an extra pre-mask
    private static char[] decodeToChars(String s) {
        char ac[] = s.toCharArray();
        // Only a one-character array is changed here: its char is XORed by 8 here and then by 78
        // in decodeToString, since position 0 uses the first key.
        if (ac.length < 2 && ac.length != 0)
            ac[0] ^= 8;

        return ac;
    }

    // unmasks each character with a five-step rolling key
    private static String decodeToString(char ac[]) {
        // ac1 is the same array as ac, so the XOR loop changes the caller's array in place and the
        // result is built from those same chars.
        char ac1[] = ac;
        int i = ac.length;
        for(int j = 0; i > j; j++) {
            int key;
            // The key cycles with the position modulo 5; position 7, for example, gives 7 % 5 = 2
            // and key 4.
            switch (j % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 8;
                    break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }

        // Interning returns the pooled instance for equal text.
        return (new String(ac1)).intern();
    }
}
