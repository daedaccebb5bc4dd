package com.hp.ui.main;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** The program's colours, given as 0xRRGGBB integers; each colour is made once. */
public final class Palette {

    private static final Map<Integer, Color> colors = new HashMap<Integer, Color>();

    private Palette() {
    }

    public static synchronized Color toColor(Integer rgb) {
        Color color = colors.get(rgb);
        if (color == null) {
            color = new Color(rgb.intValue());
            colors.put(rgb, color);
        }
        return color;
    }
}
