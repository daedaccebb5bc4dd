/*
 * Supplies an exclusive-CPU table for one source and a side-by-side comparison for two. A
 * single-source request needs a root graph carrying the Graph.CPU flag. createSerializer then
 * builds a WeightedNodeSummary through createParser and shows it in a StagePanel with the title
 * column and a share column. For comparisons, matchesEntries requires both report parsers to pass
 * acceptsDataSet. createPlan then pairs two summaries in a PairedReader under a name prefixed with
 * "Compared: ".
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.binary.Graph;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.common.core.chart.data.PairedReader;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;

public final class ExclusiveCpuProvider extends AbstractProvider {

    private static final String title;

    /**
     * Index 1 is the view name passed to the superclass and index 3 the prefix for comparison
     * titles. Indexes 0 and 2 are decoded at class load, and index 2 serves as the label for the
     * title column.
     */
    private static String[] strings = {decodeChars(decodeString("")), "Exclusive CPU", decodeChars(decodeString("")), "Compared: "};

    static {
        title = Strings.get("Exclusive CPU");
    }

    public ExclusiveCpuProvider() {
        super(strings[1], strings[0], title, " ");
    }

    /**
     * Checks a parsed report rather than a source. A null parser, or a parser without a report,
     * fails; otherwise the report's CPU flag decides.
     */
    public boolean acceptsDataSet(ReportParser plan) {
        int flag = AbstractProvider.sentinel;
        if (flag == 0) {
            if (plan == null || plan.getReport() == null) {
                return false;
            }
        }
        Graph report = plan.getReport();
        return report.hasFlag(Graph.CPU);
    }

    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        int flag = AbstractProvider.sentinel;
        if (flag == 0) {
            if (source == null || source.getRoot() == null) {
                return false;
            }
        }
        Graph root = source.getRoot();
        return root.hasFlag(Graph.CPU);
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        return new WeightedNodeSummary(source);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (AbstractProvider.sentinel == 0) {
            if (!acceptsRequest(source)) {
                return null;
            }
        }
        WeightedNodeSummary parser = (WeightedNodeSummary) createParser(source, context);
        // Two key columns are shown, the title and a share column. They are paired, in the same
        // order, with the decoded label and an empty label.
        return new StagePanel(getName(), parser, new String[] { title, Strings.get("Share") }, new String[] { strings[2], "" }, 0);
    }

    @Override
    public boolean matchesEntries(ReportParser plan, ReportParser other) {
        int flag = AbstractProvider.sentinel;
        // The first set is tested before the sentinel check, and the second only when the first
        // passed. A failing plan therefore returns false without other being examined.
        boolean matches = acceptsDataSet(plan);
        if (flag == 0) {
            if (!matches) {
                return false;
            }
            matches = acceptsDataSet(other);
        }
        return matches;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter plan, SourceAdapter other, Context context) {
        // Each side gets its own summary. createPlan does no acceptance check of its own; that
        // test lives in matchesEntries.
        WeightedNodeSummary planParser = (WeightedNodeSummary) createParser(plan, context);
        WeightedNodeSummary otherParser = (WeightedNodeSummary) createParser(other, context);
        PairedReader parser = new PairedReader(planParser, otherParser);
        // The comparison panel keeps only the title column and drops the share column used for a
        // single source.
        return new StagePanel(strings[3] + getName(), parser, new String[] { title }, new String[] { strings[2] }, 0);
    }

    // Strings shorter than two characters only get their first character flipped.
    private static char[] decodeString(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            // Only a one-char array reaches the flip below; empty and longer arrays return as
            // given.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x25;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;
        // Uses the same five-position key cycle as the other providers, with this class's own
        // keys; for example, index 5 wraps to case 0 and key 77.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
