/*
 * Defines a rule that recognizes pages whose mask has entry 29 set to 65536 and shows them through
 * a two-column stage panel. matches checks a non-null page against the mask built in the
 * constructor. createExpression takes the LockContentionStage from createNode and passes it to a
 * StagePanel with the column arrays and a localized message. The title and columns are set in the
 * static block, which finishes during class initialization, before any constructor can read title.
 * matchesPair always returns false, and createPlan either throws or returns null depending on the
 * assertion setting.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.app.core.util.Strings;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.opcodes.Mask;

/**
 * The Lock Contention metric, for pages that carry word 29.
 */
class LockContentionRule extends BaseMatcher {
	/** Name string */
    private static final String title;

    /** Message table */
    private static String messages[] = { decode(prepare("")), 
    "Lock Contention", 
        decode(prepare("")) };

    /**
     * Fixed at class load; when assertions are enabled it is false, and createPlan then throws.
     */
    static final boolean assertionsDisabled = !LockContentionRule.class.desiredAssertionStatus();

    /**
     * Filled only by the constructor and shared by getMasks and matches.
     */
    private Mask flags = new Mask();

    /**
     * Create the rule with its flag mask.
     */
    protected LockContentionRule() {
        // The second message entry is the name passed to BaseMatcher; title is already set because
        // static initialization completes first.
        super(messages[1], title);
        flags.set(29, 65536L);
    }
    
    @Override
    public Mask[] getMasks() {
        return new Mask[] { flags };
    }

    @Override
    public ControlPanel createPlan(SourceAdapter adapter,
                               SourceAdapter adapter1, Context context) {
        // With assertions enabled this throws with the third message entry; otherwise no plan is
        // built and null is returned.
        if (!assertionsDisabled)
            throw new AssertionError(messages[2]);
        else
            return null;
    }

    @Override
    public BaseReader createNode(PageSource model) {
        return new LockContentionStage(model);
    }

    @Override
    public ControlPanel createExpression(PageSource model) {
        // The cast depends on createNode returning a LockContentionStage; overriding it with
        // another reader type would make this fail.
        LockContentionStage node = (LockContentionStage)createNode(model);
        // The first message entry goes through Strings.get here before reaching the panel,
        // together with the two column arrays.
        return new StagePanel(getName(), node, columnNames, columnDescriptions, Strings.get(messages[0]), 7);
    }

    @Override
    public boolean matchesPair(Config primary, Config secondary) {
        return false;
    }

    @Override
    public boolean matches(PageSource model) {
        // Null pages never match.
        if (model == null)
            return false;
        return model.accepts(flags);
    }

    /**
     * Both arrays are final but assigned in the static block, and their positions must correspond
     * one to one.
     */
    private static final String columnNames[];
    private static final String columnDescriptions[];

    static {
        title = Strings.get("Lock Contention");
        columnNames = (new String[] { 
            Strings.get("Wait Time"), 
            Strings.get("%") });
        columnDescriptions = (new String[] { 
            "Time threads waited to get the lock", 
            "Share of all the waiting" });
    }

    /** Undoes the single-character mask of short strings */
    private static char[] prepare(String s) {
        // Only a one-character input has its character XORed with 0x6b; other lengths pass through
        // unchanged.
        char[] a = s.toCharArray();
        if (a.length == 1)
            a[0] ^= 0x6b;
        return a;
    }

    /** Undoes the rotating mask and interns the result */
    private static String decode(char[] a) {
        // The key depends on the index modulo 5; for example index 6 gives 6 % 5 = 1 and uses
        // 0x27.
        for(int i = 0; i < a.length; i++) {
            switch (i % 5) {
                case 0:
                    a[i] ^= 0x05;
                    break;

                case 1:
                    a[i] ^= 0x27;
                    break;

                case 2:
                    a[i] ^= 0x38;
                    break;

                case 3:
                    a[i] ^= 0x23;
                    break;

                default:
                    a[i] ^= 0x6b;
                    break;
            }
        }
        return new String(a).intern();
    }
}
