package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analyzer.core.analysis.stages.StatsReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.StatsTablePanel;
import com.hp.analyzer.core.util.Strings;
import com.hp.analyzer.core.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context2;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * Rule that selects page sources by a set of flags
 */
class FlagSelectorRule extends BaseMatcher {
    /** Name for the rule */
    private static final String name3 = Strings.lookup(decode(prepare("")));

    /** Messages */
    private static String messages[] = { decode(prepare("")), 
        decode(prepare("")) };

    static final boolean assertionsDisabled = !FlagSelectorRule.class.desiredAssertionStatus();

    private Mask flags = new Mask();

    /**
     * Create the rule with its flag mask
     */
    protected FlagSelectorRule() {
        super(messages[0], name3);
        flags.put(37, 1L);
        flags.put(38, 1L);
    }
    
    @Override
    public Mask[] getFlags() {
        return new Mask[] { flags };
    }

    @Override
    public ControlPanel createPlan(SourceAdapter adapter,
                               SourceAdapter adapter1, Context2 algorithm) {
        if (!assertionsDisabled)
            throw new AssertionError(messages[1]);
        else
            return null;
    }

    @Override
    public BaseReader createNode(PageSource reference) {
        return new StatsReader(reference);
    }

    @Override
    public ControlPanel createExpression(PageSource model) {
        StatsReader node = (StatsReader)createNode(model);
        return new StatsTablePanel(getName(), node, keys, values);
    }

    @Override
    public boolean matchesPair(Config primary, Config secondary) {
        return false;
    }

    @Override
    public boolean matches(PageSource model) {
        if (model == null)
            return false;
        return model.hasFlags(flags);
    }

    private static final String keys[] = { 
        Strings.lookup(decode(prepare(""))), 
        Strings.lookup(decode(prepare(""))), 
        Strings.lookup(decode(prepare(""))), 
        Strings.lookup(decode(prepare(""))) };
    private static final String values[] = { 
      decode(prepare("")), decode(prepare("")), 
      decode(prepare("")), decode(prepare("")) };

    /** Undoes the single-character mask of short strings */
    private static char[] prepare(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 0x57;
        return a;
    }

    /** Undoes the rotating mask and interns the result */
    private static String decode(char[] a) {
        for(int i = 0; i < a.length; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 0x24;
                    break;

                case 1:
                    a[i] ^= 0x15;
                    break;

                case 2:
                    a[i] ^= 0x41;
                    break;

                case 3:
                    a[i] ^= 0x3f;
                    break;

                default:
                    a[i] ^= 0x57;
                    break;
            }
        }
        return new String(a).intern();
    }
}
