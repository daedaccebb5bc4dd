package com.hp.common.base.text;

import com.hp.b.a.model.CodedException;

import java.util.Vector;

/**
 * Splits a type or name text into its parts: runs of name characters (letters, digits,
 * '_', '$', '.', '/', '<', '>') are one part each, any other character other than blanks is
 * a part of its own, and a quoted text ("...") is one part without its quotes. So
 * "java.lang.String" is one part and "[Ljava.lang.String;" three.
 */
public final class Splitter {

    private Splitter() {
    }

    /**
     * Adds the parts of the text to the vector.
     * @throws CodedException code 2 when a quote is not closed
     */
    public static void split(String text, Vector parts) throws CodedException {
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int close = text.indexOf('"', i + 1);
                if (close < 0) {
                    throw new CodedException(2);
                }
                parts.addElement(text.substring(i + 1, close));
                i = close + 1;
            } else if (isNameChar(c)) {
                int start = i;
                while (i < length && isNameChar(text.charAt(i))) {
                    i++;
                }
                parts.addElement(text.substring(start, i));
            } else {
                parts.addElement(String.valueOf(c));
                i++;
            }
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.' || c == '/' || c == '<' || c == '>';
    }
}
