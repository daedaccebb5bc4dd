package com.hp.app.core.util;

import java.text.MessageFormat;

/**
 * The program's text lookup. The texts stand in the code as their own keys, so a key
 * gives itself back; {0}-style patterns are filled in with MessageFormat.
 */
public final class Strings {
    public static int counter;

    private Strings() {
    }

    public static String get(String key) {
        return key;
    }

    /** The text of a key in one of the program's tables (all are looked up alike). */
    public static String get(int table, String key) {
        return get(key);
    }

    public static String get(String key, Object[] args) {
        String pattern = get(key);
        if (pattern == null || args == null) {
            return pattern;
        }
        try {
            return MessageFormat.format(pattern, args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
