/*
 * Matches page sources that accept a mask on slot 31 and shows, in a StagePanel, how many objects
 * each creation site made, using an EntryCollector over counter 31. createExpression forwards to
 * the public createQuery. createQuery builds the node through createNode and passes the label,
 * column texts and a localized note to the panel. The mask slot and the counter index given to
 * EntryCollector are both 31. Pair comparison is not offered.
 */
package com.hp.b.a.c.rules;

class ObjectCreationSitesRule extends BaseMatcher {
    private static final String label;
    private static final String columnNames[];
    private static final String columnDescriptions[];

    private static final String note;
    static {
        label = com.hp.app.core.util.Strings.get("Object Creation Sites");
        columnNames = new String[] {
            com.hp.app.core.util.Strings.get("Objects")
        };
        columnDescriptions = new String[] {
                "Objects of the class created in the method"
        };
        // note is resolved once, at class initialization. decodeString and decodeChars are static
        // methods that read no other static state, so calling them here, before messages is
        // initialized, works.
        note = com.hp.app.core.util.Strings.get(decodeString(decodeChars("")));
    }

    private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();

    protected ObjectCreationSitesRule() {
        super(messages[1], label);
        mask.set(31, 1L);
    }

    @Override
    public boolean matches(com.hp.b.a.model.PageSource source) {
        if (source == null) return false;
        return source.accepts( mask );
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createExpression(com.hp.b.a.model.PageSource source) {
        return createQuery(source);
    }

    /**
     * The cast holds because createNode returns an EntryCollector. An override of createNode that
     * returns another type would throw ClassCastException here.
     */
    public com.hp.b.a.e.a.table.AbstractInfoPanel createQuery( com.hp.b.a.model.PageSource source ) {
        EntryCollector node = 
            (EntryCollector) createNode(source);
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(
                getLabel(), node, columnNames, columnDescriptions, note,
                0);
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source) {
        // Each call makes a new collector, and each one stays registered as a listener on source
        // until it is disposed.
        return new EntryCollector( source, 31 );
    }

    @Override
    public boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second) {
        return false;
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second, com.hp.jmeter.context.Context head) {
        // With assertions enabled this throws AssertionError with messages[0]; otherwise it
        // returns null.
        assert false : messages[0];
        return null;
    }

    @Override
    public com.hp.opcodes.Mask[] getMasks() {
        return new com.hp.opcodes.Mask[] { mask };
    }

    /**
     * Only a one-character array is changed, with its character XORed with 109. Empty and longer
     * arrays are returned as copied by toCharArray.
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
                tmp[0] ^= 109;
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

            // Remainder 4 falls to default, so offset 9 gives 9 % 5 = 4 and code 109, the same
            // value decodeChars uses.
            switch (offset % 5) {
            default:
                code = 109;
                break;

            case 1:
                code = 87;
                break;

            case 2:
                code = 95;
                break;

            case 3:
                code = 27;
                break;

            case 0:
                code = 89;
                break;

            }

            result[offset] ^= code;
            ++offset;
        } while (offset < limit);

        return new String(result).intern();
    }

    private static String[] messages = {
            decodeString(decodeChars("")),
            "Object Creation Sites", };
}
