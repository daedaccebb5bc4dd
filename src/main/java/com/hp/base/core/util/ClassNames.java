package com.hp.base.core.util;

/**
 * Turns the class names of a heap dump into Java names: the JVM's internal names
 * ("java/lang/String") and array descriptors ("[I", "[Ljava/lang/String;") become
 * "java.lang.String", "int[]", "java.lang.String[]"; names already in that form stay.
 * (com.hp.xml.handler.text.TextUtil shortens the type descriptors of the XML profiles;
 * it reads every name as a descriptor, which plain class names are not.)
 */
public final class ClassNames {

    private ClassNames() {
    }

    /** The Java name of a class name of a heap dump. */
    public static String toJavaName(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("[")) {
            String converted = fromDescriptor(name, 0, name.length());
            return converted != null ? converted : name.replace('/', '.');
        }
        return name.replace('/', '.');
    }

    /** The Java name of the one type descriptor name[start, end) ("I", "Ljava/lang/String;", "[[J"), or null if it is none. */
    public static String fromDescriptor(String name, int start, int end) {
        int dims = 0;
        while (start + dims < end && name.charAt(start + dims) == '[') {
            dims++;
        }
        int at = start + dims;
        if (at >= end) {
            return null;
        }
        String base;
        char c = name.charAt(at);
        if (c == 'L') {
            if (name.charAt(end - 1) != ';' || end - 1 <= at + 1) {
                return null;
            }
            base = name.substring(at + 1, end - 1).replace('/', '.');
        } else {
            if (end != at + 1) {
                return null;
            }
            base = primitiveName(c);
            if (base == null) {
                return null;
            }
        }
        StringBuffer result = new StringBuffer(base);
        for (int i = 0; i < dims; i++) {
            result.append("[]");
        }
        return result.toString();
    }

    /** The Java name of a primitive type's descriptor letter (V is void), or null. */
    private static String primitiveName(char c) {
        switch (c) {
        case 'Z': return "boolean";
        case 'B': return "byte";
        case 'C': return "char";
        case 'S': return "short";
        case 'I': return "int";
        case 'J': return "long";
        case 'F': return "float";
        case 'D': return "double";
        case 'V': return "void";
        default: return null;
        }
    }
}
