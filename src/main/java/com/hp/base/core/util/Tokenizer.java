package com.hp.base.core.util;

import com.hp.xml.handler.text.TextUtil;

import java.util.List;

/**
 * Splits a run of JVM type descriptors, such as the parameter part of a method signature
 * ("Ljava/lang/String;I[J") or its return type ("V"), into Java type names
 * ("java.lang.String", "int", "long[]"). Text that is no descriptor is added as it is.
 */
public final class Tokenizer {

    private Tokenizer() {
    }

    /** Adds the Java name of each descriptor of the text to the list, in order. */
    public static void tokenize(String descriptors, List names) {
        int length = descriptors.length();
        int start = 0;
        while (start < length) {
            int end = start;
            while (end < length && descriptors.charAt(end) == '[') {
                end++;
            }
            if (end < length && descriptors.charAt(end) == 'L') {
                int semicolon = descriptors.indexOf(';', end);
                end = semicolon < 0 ? length : semicolon + 1;
            } else {
                end = Math.min(end + 1, length);
            }
            names.add(TextUtil.toArrayName(descriptors.substring(start, end)).replace('/', '.'));
            start = end;
        }
    }
}
