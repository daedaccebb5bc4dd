package com.hp.jmeter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 
 * Information about this product.
 * 
 */

public final class ProductInfo {
    private static final String whatString = "@(#) HPjmeter";

    private static final String emptyString = "";

    private static final String headerString = "$Header: HPjmeter $";

    private static final String revisionString = "$Revision: 4.5.00.00 2017/4/27 $";

    private static final String copyrightString = "\n© Copyright 1999-2017 Example Software Inc.\n"
            + "All rights reserved.\n";

    static public int buildFlag;

    private static String[] decodedStrings;

    static {
        // Built once at class initialization; the getters for index 0 and index 1 read this array
        // without decoding again.
        decodedStrings = new String[] { decode(""), decode("") };
    }

    public static String getPrimaryText() {
        return decodedStrings[0];
    }

    public static String getSecondaryText() {
        return decodedStrings[1];
    }

    public static String getWhatString() {
        // Skips the first five characters, the "@(#) " marker, and returns the product name that
        // follows.
        return whatString.substring(5);
    }

    public static String getBlank() {
        return emptyString;
    }

    public static String getDate(Locale locale) {
        return formatDate(locale);
    }

    public static String getLocalRevision(Locale locale) {
        return resolveRevision(locale);
    }

    public static String getCopyright() {
        return copyrightString;
    }

    public static boolean isTracing() {
        return false;
    }

    public static boolean isProfiling() {
        return false;
    }

    private static String formatDate(Locale locale) {
        Calendar cal = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays that of the current moment,
        // and the MEDIUM date style does not show it.
        cal.set(2017, Calendar.APRIL, 27);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(
                cal.getTime());
    }

    private static String resolveRevision(Locale locale) {
        // Index 11 is just past "$Revision: ", so this takes the revision number up to the next
        // space and drops the trailing date part.
        String revision = revisionString.substring(11, revisionString.indexOf(' ', 11));
        return revision + " (" + formatDate(locale) + ")";
    }

    /**
     * Restores a stored text by combining each character with a rotating key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles every five characters, and XOR with the same key twice gives back the
            // character, so this function is its own inverse.
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
