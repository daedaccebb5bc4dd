/*
 * Matches page sources that accept a mask on slot 26 and shows, in a StagePanel, how many times
 * each exception was thrown from each method. The table comes from an EntryCollector over counter
 * 26. createExpression builds the node through createNode and hands it, with the label, column
 * texts and localized note, to the panel. Each panel gets its own collector, which stays
 * registered on the source until it is disposed. Pair comparison is not offered.
 */
package com.hp.b.a.c.rules;

class ThrownExceptionsRule extends BaseMatcher {
    private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();

    private static final String
        label, columnNames[], columnDescriptions[], note;

    static {
        label = com.hp.app.core.util.Strings.get("Thrown Exceptions");
        columnNames = new String[] {
            com.hp.app.core.util.Strings.get("Exceptions")
        };
        columnDescriptions = new String[] {
                "Times the exception was thrown from the method"
        };
        note = com.hp.app.core.util.Strings.get(decodeString(decodeChars("")));
    }

    protected ThrownExceptionsRule() {
        // messages is initialized after the static block but before any instance exists, so
        // messages[1] holds the name here.
        super(messages[1], label);
        mask.set(26, 65536L);
    }

    @Override
    public boolean matches(com.hp.b.a.model.PageSource source) {
        if (source == null) return false;
        return source.accepts(mask);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createExpression( com.hp.b.a.model.PageSource source ) {
        // The cast to EntryModel holds because createNode returns an EntryCollector, which extends
        // EntryModel.
        com.hp.analyzer.core.metrics.nodes.EntryModel node = 
            (com.hp.analyzer.core.metrics.nodes.EntryModel)createNode(source);

        return new com.hp.analyzer.engine.ui.main.table.StagePanel(
                getLabel(), node, columnNames, columnDescriptions, note,
                0);
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source) {
        // Keep 26 equal to the slot set on the mask in the constructor.
        return new EntryCollector(source, 26);
    }

    @Override
    public boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second) {
        return false;
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second, com.hp.jmeter.context.Context head) {
        // With assertions enabled this throws AssertionError with messages[0]; otherwise the
        // method returns null.
        assert false : messages[0];
        return null;
    }

    @Override
    public com.hp.opcodes.Mask[] getMasks() {
        return new com.hp.opcodes.Mask[] { mask };
    }

    /**
     * A one-character array has its character XORed with 59. Empty and longer arrays are returned
     * unchanged.
     */
    private static char[] decodeChars(String source) {
        char[] data = source.toCharArray();
        char[] end = data;

        do {
            char[] tmp = data;
            int length = end.length;

            if (length < 2) {
                data = tmp;

                if (length == 0) {
                    return data;
                }

                tmp = data;
                tmp[0] ^= 59;
                return data;
            }

            return tmp;
        } while (true);
    }

    private static String decodeString(char[] data) {
        char[] result = data;
        int limit = data.length;
        int offset = 0;
        if (limit == 0) return "";

        // XOR every character with a key that repeats every five positions
        do {
            int code;

            // Offset 3 gives code 60, and offset 5 gives 5 % 5 = 0 and code 27; the key restarts
            // every five characters.
            switch (offset % 5) {
            default:
                code = 59;
                break;

            case 1:
                code = 39;
                break;

            case 2:
                code = 72;
                break;

            case 3:
                code = 60;
                break;

            case 0:
                code = 27;
                break;

            }

            result[offset] ^= code;
            ++offset;
        } while (offset < limit);

        return new String(result).intern();
    }

    private static String[] messages = {
            decodeString(decodeChars("")),
            "Thrown Exceptions", };
}
