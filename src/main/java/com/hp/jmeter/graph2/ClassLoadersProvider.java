/*
 * Provides a class-loader table view for a single source. acceptsRequest accepts a source whose
 * properties are non-null. For an accepted source, createSerializer builds a ClassLoadersTable
 * through createParser and wraps it in a StagePanel with one key column; otherwise it returns a
 * placeholder panel or null. No two-source comparison is offered, because matchesEntries returns
 * false and createPlan returns null. The display strings are built once at class load by passing
 * literals through decodeString and then decodeChars.
 */
package com.hp.jmeter.graph2;

import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.common.core.gui.panels.table.PlaceholderPanel;
import com.hp.app.core.util.Strings;

public final class ClassLoadersProvider extends AbstractProvider {

    private static final String[] keyNames;

    private static final String[] labels;

    /**
     * Index 1 holds the plain view label and index 0 a decoded one. The constructor passes them to
     * the superclass in the order 1, then 0.
     */
    private static String[] strings = {decodeChars(decodeString("")), "Class Loaders"};

    static {
        keyNames = new String[]{Strings.get("Classes")};
        labels = new String[]{decodeChars(decodeString(""))};
    }

    public ClassLoadersProvider() {
        super(strings[1], strings[0], keyNames[0], " ");
    }

    @Override
    public boolean acceptsRequest(SourceAdapter source) {
        // While sentinel is zero, a null source is rejected here. After that check, the result
        // depends only on whether the source exposes properties.
        if (AbstractProvider.sentinel == 0) {
            if (source == null) {
                return false;
            }
        }
        return source.getProperties() != null;
    }

    @Override
    public BaseReader createParser(SourceAdapter source, Context context) {
        return new ClassLoadersTable(source);
    }

    @Override
    public ControlPanel createSerializer(SourceAdapter source, Context context) {
        if (AbstractProvider.sentinel == 0) {
            if (!acceptsRequest(source)) {
                // A source that fails acceptsRequest still gets an empty placeholder when the
                // context asks to show empty views. The placeholder uses the same key names and
                // labels as the real panel; without that setting, no panel is produced.
                if (context.showEmpty) {
                    return new PlaceholderPanel(getName(), "", keyNames, labels);
                }
                return null;
            }
        }
        // The cast holds because createParser in this class returns a ClassLoadersTable.
        ClassLoadersTable parser = (ClassLoadersTable) createParser(source, context);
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
            // Arrays of two or more chars come back untouched. An empty array also leaves the loop
            // and is returned untouched, since only length one triggers the flip below.
            if (length >= 2) {
                return chars;
            }
        } while (length < 0);
        if (length == 1) chars[0] ^= 0x65;
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int index = 0;
        // Each char is XORed with a key that cycles through five values by position; for example,
        // index 7 gives 7 % 5 = 2 and key 76. The array is changed in place and the result is
        // interned, so equal decoded strings share one instance.
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
