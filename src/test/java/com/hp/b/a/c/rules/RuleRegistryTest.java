package com.hp.b.a.c.rules;

import static org.junit.Assert.assertEquals;

import com.hp.b.a.model.Catalog;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Opcode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Which metrics of the Tools menu apply to the data opcodes a monitored JVM announced. */
public class RuleRegistryTest {

    @BeforeClass
    public static void settings() throws Exception {
        // A throwaway settings file, deleted at exit; the other test classes call this method too.
        File file = File.createTempFile("hpjmeter", ".properties");
        file.deleteOnExit();
        System.setProperty("hpjmeter.settings", file.getPath());
    }

    /** An opcode as the agent announces it: word code - 51 of the masks is tested against its flags. */
    static Opcode op(int code, long flags) {
        return new Opcode(1, "", code, 1, flags, 0, 0, 13) {
        };
    }

    @Test
    public void aRuleAppliesExactlyWhenTheFlagsCoverOneOfItsMasks() {
        // word 14 needs bit 16 (MethodCpuTimeRule); words 37 and 38 need bit 0, which
        // every opcode carries (AllocatedObjectsByClassRule)
        List ops = Arrays.asList(op(65, 0x10000L), op(88, 0L), op(89, 0L));
        assertEquals(Arrays.asList(RuleRegistry.methodCpuTimeRule, RuleRegistry.allocatedObjectsByClassRule),
                RuleRegistry.filterApplicable(ops));
        // Bit 15 is not bit 16, and without code 89 word 38 is missing, so neither rule applies.
        assertEquals(Arrays.asList(), RuleRegistry.filterApplicable(Arrays.asList(op(65, 0x8000L), op(88, 0L))));
    }

    @Test
    public void gcRulesApplyThroughEitherMaskToEachWordOneVariantOfTheOpcodeTable() {
        // the three flag sets of opcode 52 in Opcode's table; words 11 and 12 with their table flags
        Opcode w11 = op(62, 0xff000001f003f209L);
        Opcode w12 = op(63, 0xff000001f003f209L);
        List<BaseMatcher> gc = Arrays.asList(RuleRegistry.garbageCollectionsRule, RuleRegistry.gcDurationRule,
                RuleRegistry.fullGcRule);
        // One entry per variant: whether Garbage Collections, GC Duration and Full GC are listed.
        String[] expected = { "[true, true, false]", "[true, true, true]", "[true, true, true]", "[false, false, false]" };
        // The variants differ only in their top byte; with 0x1f none of the three rules applies.
        long[] variants = { 0x3f08f201L, 0xaf08f201L, 0xef08f201L, 0x1f08f201L };
        for (int v = 0; v < variants.length; v++) {
            List ops = Arrays.asList(op(52, variants[v]), w11, w12);
            PageSource page = new PageSource(null, new Catalog(), "jvm");
            for (Object o : ops) {
                page.addOpcode((Opcode) o);
            }
            List applicable = RuleRegistry.filterApplicable(ops);
            List<Boolean> listed = new ArrayList<Boolean>();
            for (BaseMatcher rule : gc) {
                listed.add(applicable.contains(rule));
                // filterApplicable on the opcodes must agree with matches on a page holding the
                // same opcodes.
                assertEquals(rule.getLabel(), applicable.contains(rule), rule.matches(page));
            }
            assertEquals(Long.toHexString(variants[v]), expected[v], listed.toString());
        }
    }
}
