package com.hp.b.a.c.rules;

class ColumnMatcher extends BaseMatcher {
    private static final String label;
    private static final String labelKeys[];
    private static final String labelValues[];

    private static final String pattern;
    static {
        label = com.hp.app.core.util.Strings.get("Object Creation Sites");
        labelKeys = new String[] {
            com.hp.app.core.util.Strings.get("Objects")
        };
        labelValues = new String[] {
                "Objects of the class created in the method"
        };
        pattern = com.hp.app.core.util.Strings.get(decodeString(decodeChars("")));
    }

    private com.hp.opcodes.Mask settings = new com.hp.opcodes.Mask();

    protected ColumnMatcher() {
        super(messages[1], label);
        settings.set(31, 1L);
    }

    @Override
    public boolean matches(com.hp.b.a.model.PageSource source) {
        if (source == null) return false;
        return source.accepts( settings );
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createExpression(com.hp.b.a.model.PageSource source) {
        return createQuery(source);
    }

    public com.hp.b.a.e.a.table.AbstractInfoPanel createQuery( com.hp.b.a.model.PageSource source ) {
        EntryCollector node = 
            (EntryCollector) createNode(source);
        com.hp.b.a.e.a.table.AbstractInfoPanel panel = 
            new com.hp.analyzer.engine.ui.main.table.StagePanel(
                getLabel(), node, labelKeys, labelValues, pattern,
                0);

        return panel;
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source) {
        return new EntryCollector( source, 31 );
    }

    @Override
    public boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second) {
        return false;
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second, com.hp.jmeter.context.Context head) {
        assert false : messages[0];
        return null;
    }

    @Override
    public com.hp.opcodes.Mask[] getMasks() {
        return new com.hp.opcodes.Mask[] { settings };
    }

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
