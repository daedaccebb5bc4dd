package com.hp.monitor.core.stats.source;

/** Pads the numbers of a text export to a fixed column width, aligned to the right. */
public final class TextPadding {

    public static final int WIDTH = 14;

    private TextPadding() {
    }

    public static String pad(String text) {
        StringBuilder buf = new StringBuilder(WIDTH);
        for (int i = text.length(); i < WIDTH; i++) {
            buf.append(' ');
        }
        return buf.append(text).toString();
    }
}
