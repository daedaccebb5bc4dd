/*
 * A generic rule set up by a numeric kind. It matches page sources that accept a mask with index
 * kind set to 1 and reads them through a BatchRecordWriter for that kind. It shows them in a
 * ParameterizedPanel built from the label, column names, descriptions, priority and unit given to
 * the constructor. Pairwise comparison is not offered: matchesPair returns false and createPlan
 * only asserts. The assertion message is one static string, shared by all instances and computed
 * once when the class loads.
 */
package com.hp.b.a.c.rules;

import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.BatchRecordWriter;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.profiler.core.ui.view.panels.ParameterizedPanel;

class ParameterizedRule extends BaseMatcher {
    private String label;
    private String[] names;
    private String[] descriptions;
    private String unit;
    private int priority;
    private int kind;
    private static String decodedName;
    private Mask flags;

    protected ParameterizedRule(int kind, String name, String label, String[] names, String[] descriptions, int priority) {
        // The shorter constructor passes a null unit on to the panel.
        this(kind, name, label, names, descriptions, priority, null);
    }

    protected ParameterizedRule(int kind, String name, String label, String[] names, String[] descriptions, int priority, String unit) {
        super(name, label);
        this.label = label;
        this.names = names;
        this.descriptions = descriptions;
        this.unit = unit;
        this.priority = priority;
        this.kind = kind;
        flags = new Mask();
        // The mask is built once per instance and reused by matches and getMasks.
        flags.set(this.kind, 1);
    }

    @Override
    public Mask[] getMasks() {
        Mask[] mask = new Mask[1];
        mask[0] = flags;
        return mask;
    }

    @Override
    public boolean matches(PageSource root) {
        return (root == null) ? false : root.accepts(flags);
    }

    @Override
    public ControlPanel createExpression(PageSource root) {
        // The cast holds because createNode in this class returns a BatchRecordWriter.
        ParameterizedPanel expression = new ParameterizedPanel((BatchRecordWriter)createNode(root), label, names, descriptions, priority, unit);
        expression.setLabel(root.getLabel());
        expression.setDescription(root.getDescription());
        expression.setUnit(root.getUnit());
        return expression;
    }

    @Override
    public BaseReader createNode(PageSource root) {
        // kind is passed to the writer as well as used in the mask, so both select the same data.
        return new BatchRecordWriter(root, kind);
    }

    @Override
    public boolean matchesPair(Config config1, Config config2) {
        return false;
    }

    @Override
    public ControlPanel createPlan(SourceAdapter node1, SourceAdapter node2, Context context) {
        assert false: decodedName; // should not be called
        return null;
    }

    // unmasks the message with a five-step rolling key
    static {
        // Each char is XORed with the key for its position modulo 5, so position 6 uses 6 % 5 = 1
        // and key 104.
        char[] chars = "".toCharArray();
        for (int start = 0; start < chars.length; start++) {
            int key;
            switch (start % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[start] ^= key;
        }
        // The result is stored in a static field, so every instance shares the single value
        // computed here.
        decodedName = new String(chars).intern();
    }

}
