package com.hp.jmeter.binary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A class of a binary HPROF file as its LOAD CLASS and CLASS DUMP records describe it: its
 * serial number, the id of its class object, the stack trace it was loaded at, its type, the
 * id of its superclass's class object (0 for none), and its instance fields in file
 * order (name to HPROF basic type code), the order of the values in an instance dump.
 */
final class ClassDefinition {
    /** Instance fields, name to basic type, in file order; a repeated name gets "#2", "#3"... */
    final Map fields = new FieldMap();
    private final int serial;
    private final long classId;
    private final int traceSerial;
    private final com.hp.b.a.model.Node type;
    /**
     * Not final: 0, meaning no superclass, until setSuperClassId sets it after construction.
     */
    private long superClassId;

    ClassDefinition(int serial, long classId, int traceSerial, com.hp.b.a.model.Node type) {
        this.serial = serial;
        this.classId = classId;
        this.traceSerial = traceSerial;
        this.type = type;
    }

    static com.hp.b.a.model.Node getType(ClassDefinition definition) {
        return definition.type;
    }

    /** The id of the superclass's class object, 0 for none. */
    static long getSuperClassId(ClassDefinition definition) {
        return definition.superClassId;
    }

    static void setSuperClassId(ClassDefinition definition, long superClassId) {
        definition.superClassId = superClassId;
    }

    @Override
    public String toString() {
        return type.qualify(true) + " #" + serial + " @" + Long.toHexString(classId) + " trace " + traceSerial;
    }

    /** Keeps every field, also one whose name an earlier field of the class has. */
    private static final class FieldMap extends LinkedHashMap {
        @Override
        public Object put(Object key, Object value) {
            Object name = key;
            // Tries the name, then name#2, name#3 and so on: a third field "x" becomes "x#3",
            // since "x" and "x#2" are taken.
            for (int n = 2; containsKey(name); n++) {
                name = key + "#" + n;
            }
            // The loop leaves only a key not yet in the map, so this never replaces a field and
            // returns null.
            return super.put(name, value);
        }
    }
}
