/*
 * Matches page sources that accept a mask on slot 27 and shows, in a StagePanel, how often each
 * exception was thrown along its stack trace. The table node is built by createNode from counter
 * 27. The localized label and note are set at class initialization, and the constructor sets the
 * mask and takes its name from messages. Pair comparison is not offered: matchesPair is always
 * false, and createPlan asserts.
 */
package com.hp.b.a.c.rules;

class ThrownExceptionTracesRule extends BaseMatcher { 
   private static final String label, columnNames[], columnDescriptions[], note;
    private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();
    static {
        label = com.hp.app.core.util.Strings.get("Thrown Exceptions with Stack Traces");
        columnNames = new String[] {
            com.hp.app.core.util.Strings.get("Exceptions")
        };
        columnDescriptions = new String[] {
                "Times the exception was thrown along the stack trace"
        };
        note = com.hp.app.core.util.Strings.get( decodeString( decodeChars( "" ) ) );
    }
    protected ThrownExceptionTracesRule() {
        // Here messages[0] is the plain name and messages[1] is the assertion detail, the reverse
        // of the sibling rules.
        super(messages[0], label);
        mask.set(27, 65536L);
    }

    @Override
    public boolean matches(com.hp.b.a.model.PageSource source) {
        if (source == null) return false;
        return source.accepts(mask);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createExpression( com.hp.b.a.model.PageSource source ) {
        // The cast succeeds only if the object createNode returns is a TripleTable. Otherwise
        // ClassCastException is thrown before any panel is built.
        com.hp.profiler.core.metrics.model.TripleTable node = 
            (com.hp.profiler.core.metrics.model.TripleTable) createNode( source );
        return new com.hp.analyzer.engine.ui.main.table.StagePanel(
                getLabel(), node, columnNames, columnDescriptions, 
                    note, 0 );
    }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source) {
        // Counter 27 is the same slot the mask tests in matches.
        return new EntryTally( source, 27 );
    }

    @Override
    public boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second) {
        return false;
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second, com.hp.jmeter.context.Context head) {
        // With assertions enabled this throws AssertionError carrying messages[1]; with them
        // disabled the method returns null.
        assert false : messages[1];
        return null;
    }

    @Override
    public com.hp.opcodes.Mask[] getMasks() {
        // A new array is made on each call, but it wraps the same mask instance. Changes made to
        // the returned mask therefore affect matches.
        return new com.hp.opcodes.Mask[] { mask };
    }

    /**
     * Only a one-character input is changed, by XOR with 36. Empty and longer inputs come back as
     * the copy from toCharArray.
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
                tmp[0] ^= 36;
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

            // Offset 6 gives 6 % 5 = 1 and code 108; remainder 4 uses the default, 36.
            switch (offset % 5) {
            default:
                code = 36;
                break;

            case 1:
                code = 108;
                break;

            case 2:
                code = 98;
                break;

            case 3:
                code = 120;
                break;

            case 0:
                code = 46;
                break;

            }

            result[offset] ^= code;
            ++offset;
        } while (offset < limit);

        return new String(result).intern();
    }

    private static String[] messages = {
            "Thrown Exceptions with Stack Traces",
            decodeString(decodeChars("")), };
}
