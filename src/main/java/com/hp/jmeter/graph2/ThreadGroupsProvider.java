/*
 * Provides a thread-groups table for a single source. acceptsRequest requires the source to have
 * siblings. createParser builds an ActiveSeriesBuilder with a second argument of 0, and
 * createSerializer shows it in a StagePanel with one key column. Comparisons are not supported:
 * matchesEntries returns false and createPlan returns null.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;

public final class ThreadGroupsProvider extends AbstractProvider {

    private static final String[] keyNames;

    /**
     * strings[0] is the view name and strings[1] a decoded value passed to the superclass.
     * strings[2] is the label for the single key column.
     */
    private static String[] strings = {"Thread Groups", decodeChars(decodeString("")), decodeChars(decodeString(""))};

    static {
        keyNames = new String[]{Strings.get("Lifetime ms")};
    }

    public ThreadGroupsProvider() {
        super(strings[0], strings[1], keyNames[0], " ");
    }

    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        // A null source is rejected only while sentinel is zero. After that check, acceptance
        // rests on getSiblings() being non-null.
        if (AbstractProvider.sentinel == 0) {
            if (source == null) {
                return false;
            }
        }
        return source.getSiblings() != null;
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        return new ActiveSeriesBuilder(source, 0);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (AbstractProvider.sentinel == 0) {
            if (!acceptsRequest(source)) {
                return null;
            }
        }
        ActiveSeriesBuilder parser = (ActiveSeriesBuilder) createParser(source, context);
        // The label array is built on each call, unlike keyNames, which the static block creates
        // once.
        return new StagePanel(getName(), parser, keyNames, new String[]{strings[2]}, 0);
    }

    @Override
    public boolean matchesEntries(ReportParser plan, ReportParser other) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter plan, SourceAdapter other, Context context) {
        return null;
    }

    // Strings shorter than two characters only get their first character flipped.
    private static char[] decodeString(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            // Only a one-char array reaches the flip below; empty and longer arrays return
            // unchanged.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x73;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;
        // The key cycles with position modulo 5; for example, index 3 uses 67, and index 8 wraps
        // to the same key.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
