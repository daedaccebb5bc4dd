/*
 * Defines a rule that recognizes pages whose mask has entries 37 and 38 set to 1 and shows them as
 * a four-column statistics table. The constructor fills the mask, and matches tests a non-null
 * page against it. createExpression gets a StatsSource from createNode and wraps it in a
 * StatsTablePanel with the static column names and descriptions. matchesPair always returns false,
 * and createPlan either throws or returns null depending on the assertion setting.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.monitor.core.stats.source.StatsSource;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.e.a.table.StatsTablePanel;
import com.hp.app.core.util.Strings;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * The Allocated Object Statistics by Class metric, for pages that carry words 37 and 38
 */
class AllocatedObjectsByClassRule extends BaseMatcher {
    /** Name for the rule */
    private static final String title = Strings.get("Allocated Object Statistics by Class");

    /** Messages */
    private static String messages[] = { "Allocated Object Statistics by Class", 
        decode(prepare("")) };

    /**
     * Captured once when the class loads; when assertions are enabled for this class it is false,
     * and createPlan then throws.
     */
    static final boolean assertionsDisabled = !AllocatedObjectsByClassRule.class.desiredAssertionStatus();

    /**
     * One mask per instance, filled only in the constructor; getMasks hands out this same object
     * and matches tests pages against it, so any change to it affects both.
     */
    private Mask flags = new Mask();

    /**
     * Create the rule with its flag mask
     */
    protected AllocatedObjectsByClassRule() {
        // The first message entry and the localized title go to BaseMatcher before the mask is
        // filled.
        super(messages[0], title);
        flags.set(37, 1L);
        flags.set(38, 1L);
    }
    
    @Override
    public Mask[] getMasks() {
        // A new array is built on each call, but its only element is the shared flags instance,
        // not a copy.
        return new Mask[] { flags };
    }

    @Override
    public ControlPanel createPlan(SourceAdapter adapter,
                               SourceAdapter adapter1, Context context) {
        // With assertions enabled this throws with the second message entry; with them disabled no
        // plan is built and null is returned.
        if (!assertionsDisabled)
            throw new AssertionError(messages[1]);
        else
            return null;
    }

    @Override
    public BaseReader createNode(PageSource reference) {
        return new StatsSource(reference);
    }

    @Override
    public ControlPanel createExpression(PageSource model) {
        // The cast holds because createNode in this class always returns a StatsSource; an
        // override that returned another reader type would make it fail.
        StatsSource node = (StatsSource)createNode(model);
        return new StatsTablePanel(getName(), node, columnNames, columnDescriptions);
    }

    @Override
    public boolean matchesPair(Config primary, Config secondary) {
        return false;
    }

    @Override
    public boolean matches(PageSource model) {
        // A null page is treated as a non-match instead of failing.
        if (model == null)
            return false;
        return model.accepts(flags);
    }

    /**
     * Positions must line up with columnDescriptions, since the panel receives both arrays
     * together.
     */
    private static final String columnNames[] = { 
        Strings.get("Objects"), 
        Strings.get("Bytes"), 
        Strings.get("Peak Objects"), 
        Strings.get("Peak Bytes") };
    private static final String columnDescriptions[] = { 
      "Objects of the class allocated", "Bytes allocated for objects of the class", 
      "Most objects of the class at one time", "Most bytes of the class at one time" };

    /** Undoes the single-character mask of short strings */
    private static char[] prepare(String s) {
        // Only a one-character string has its character XORed with 0x57; any other length is
        // returned as its characters unchanged.
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 0x57;
        return a;
    }

    /** Undoes the rotating mask and interns the result */
    private static String decode(char[] a) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example
        // index 7 gives 7 % 5 = 2 and uses 0x41.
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
        // Interning returns the pooled instance for this text, so equal results share one String
        // object.
        return new String(a).intern();
    }
}
