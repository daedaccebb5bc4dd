/*
 * Matches page sources that accept a mask with index 50 set to 1 and supplies a ConstraintReader
 * over such a source. It builds no panel of its own: createExpression and createPlan only assert,
 * and matchesPair returns false. Name and label are both the literal in decodedStrings. The other
 * entries of its static string arrays are produced by the two decode helpers when the class loads.
 */
package com.hp.b.a.c.rules;

import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.core.metrics.model.ConstraintReader;
import com.hp.b.a.e.a.table.ControlPanel;

class MemoryLeakAlertRule extends BaseMatcher {
    private Mask flags;


    protected MemoryLeakAlertRule() {
        // Indices 1 and 2 are plain literals, and static initialisation finishes before this
        // constructor runs.
        super(decodedStrings[1], decodedStrings[2]);
        flags = new Mask();
        flags.set(50, 1);
    }

    @Override
    public Mask[] getMasks() {
        Mask[] mask = new Mask[1];
        mask[0] = flags;
        return mask;
    }

    @Override
    public boolean matches(PageSource store) {
        // A null source never matches.
        return (store == null) ? false : store.accepts(flags);
    }

    @Override
    public ControlPanel createExpression(PageSource store) {
        // When assertions are disabled the method returns null.
        assert false: decodedStrings[0]; // should not be called
        return null;
    }

    @Override
    public BaseReader createNode(PageSource store) {
        return new ConstraintReader(store);
    }

    @Override
    public boolean matchesPair(Config config, Config config2) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter stage1, SourceAdapter stage2, Context context) {
        assert false: decodedStrings[3]; // should not be called
        return null;
    }

    private static final String[] tagAliases;

    private static String[] decodedStrings = {
        decodeToString(
            decodeToChars(""
            )),
        "Memory Leak Alert",
        "Memory Leak Alert",
        decodeToString(
            decodeToChars(""
            )),
    };

    private static final String[] tagNames = new String[] {
        decodeToString(
            decodeToChars(""
            ))
    };



    static
    {
        tagAliases = new String[]{
            decodeToString(
            decodeToChars(""
            ))
        };
    }

    // single-character literals get an extra pre-mask
    private static char[] decodeToChars(String s) {
        char ac[] = s.toCharArray();
        // A one-character array has its only char XORed by 10 here and then by 69 in
        // decodeToString, as position 0 uses the first key.
        if (ac.length < 2 && ac.length != 0)
            ac[0] ^= 0xa;

        return ac;
    }

    // unmasks each character with a five-step rolling key
    private static String decodeToString(char ac[]) {
        // ac1 and ac are the same array, so the loop overwrites the caller's chars in place.
        char ac1[] = ac;
        int i = ac.length;
        for(int j = 0; i > j; j++) {
            int key;
            // Keys repeat every five positions: position 9 gives 9 % 5 = 4 and falls to the
            // default key 10.
            switch (j % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 10;
                    break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }

        return (new String(ac1)).intern();
    }
}
