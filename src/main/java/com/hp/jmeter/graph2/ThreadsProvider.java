/*
 * Provides a per-thread table for one source, accepted when the source has siblings. createParser
 * builds a VisibleTileSet from the source and the context's options, so the context must be
 * non-null there. createSerializer places that set in a StagePanel with CPU and share key columns
 * and two matching decoded labels. No comparison view exists: matchesEntries returns false and
 * createPlan returns null.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.app.core.util.Strings;

public final class ThreadsProvider extends AbstractProvider {

    private static final String[] keyNames;

    private static final String[] labels;

    /**
     * strings[0] is the view name and strings[1] a decoded value. The constructor passes them to
     * the superclass in that order, ahead of the first key name.
     */
    private static String[] strings = new String[]{"Threads", decodeChars(decodeString(""))};

    static {
        keyNames = new String[]{Strings.get("CPU"), Strings.get("Share")};
        labels = new String[]{decodeChars(decodeString("")), decodeChars(decodeString(""))};
    }

    public ThreadsProvider() {
        super(strings[0], strings[1], keyNames[0], " ");
    }

    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        if (AbstractProvider.sentinel == 0) {
            if (source == null) {
                return false;
            }
        }
        return source.getSiblings() != null;
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        // Reads context.options at call time, and each call builds a new VisibleTileSet.
        return new VisibleTileSet(source, context.options);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (AbstractProvider.sentinel == 0) {
            if (!acceptsRequest(source)) {
                return null;
            }
        }
        // The cast holds because createParser in this class returns a VisibleTileSet.
        VisibleTileSet parser = (VisibleTileSet) createParser(source, context);
        return new StagePanel(getName(), parser, keyNames, labels, 0);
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
        chars[0] ^= 1;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;
        // The key is chosen by index % 5; for example, index 4 takes the default key 1 and index 5
        // starts the cycle again at 90.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
