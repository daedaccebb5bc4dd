/*
 * Matches page sources whose data fits a fixed mask and shows them as a timeline over a DataModel.
 * The constructor sets three slots of the mask, matches hands it to source.accepts, and getMasks
 * exposes that same mask instance. createExpression builds its node through createNode, then
 * copies the label, description and unit from the source onto the panel. Comparing two sources is
 * not offered: matchesPair is always false.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.e.a.table.TimelineControl;

class HeapAfterGcRule extends BaseMatcher {
    private static final String label, columnNames[], columnDescriptions[];
    static {
        label = com.hp.app.core.util.Strings.get("Heap Usage After Garbage Collection");
        columnNames = new String[] {
            com.hp.app.core.util.Strings.get("Heap After GC")
        };
        columnDescriptions = new String[] {
            "Heap in use after each collection"
        };
    }

    private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();

    protected HeapAfterGcRule() {
        // messages is a static field initialized after the static block, but instances are only
        // built once class initialization has finished, so messages[1] is already set here.
        super(messages[1], label);
        mask.set(1, 1611137024L);
        mask.set(12, 4295098368L);
        mask.set(11, 4295098368L);
    }

    @Override
    public boolean matches(com.hp.b.a.model.PageSource source) {
        if (source == null) return false;
        return source.accepts(mask);
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createExpression( com.hp.b.a.model.PageSource source ) {
        com.hp.profiler.analysis.metrics.data.DataModel node = 
            (com.hp.profiler.analysis.metrics.data.DataModel) createNode(source);
        TimelineControl panel = 
            new TimelineControl(
                node, label, columnNames, columnDescriptions, true,
                    6 );
    
        panel.setLabel( source.getLabel() );
        panel.setDescription( source.getDescription() );
        panel.setUnit( source.getUnit() );

        return panel;
        }

    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader createNode(com.hp.b.a.model.PageSource source) {
        return new com.hp.profiler.analysis.metrics.data.DataModel( source );
        }

    @Override
    public boolean matchesPair(com.hp.b.a.model.Config first, com.hp.b.a.model.Config second) {
        return false;
    }

    @Override
    public com.hp.b.a.e.a.table.ControlPanel createPlan(com.hp.jmeter.graph.SourceAdapter first, com.hp.jmeter.graph.SourceAdapter second, com.hp.jmeter.context.Context head) {
        // With assertions enabled this throws AssertionError carrying messages[0]; with them
        // disabled the method returns null.
        assert false : messages[0];
        return null;
    }

    @Override
    public com.hp.opcodes.Mask[] getMasks() {
        return new com.hp.opcodes.Mask[] { mask };
    }

    /**
     * The loop body returns on its first pass. A one-character array has that character XORed with
     * 46, and any other array comes back untouched. The array is the fresh copy from toCharArray,
     * so the input string itself is never changed.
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
                tmp[0] ^= 46;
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

            // Cases 0 to 3 are listed and default takes remainder 4. For example, offset 7 gives 7
            // % 5 = 2 and code 90.
            switch (offset % 5) {
            default:
                code = 46;
                break;

            case 1:
                code = 37;
                break;

            case 2:
                code = 90;
                break;

            case 3:
                code = 67;
                break;

            case 0:
                code = 12;
                break;

            }

            result[offset] ^= code;
            ++offset;
        } while (offset < limit);

        // The array is changed in place before it is wrapped, and the result is interned so equal
        // messages share one String.
        return new String(result).intern();
    }

    private static String[] messages = {
            decodeString(decodeChars("")),
            "Heap Usage After Garbage Collection", };
}
