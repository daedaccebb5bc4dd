/*
 * Static lookup tables for chart series kinds: for each index a display name, an RRGGBB colour
 * string, a marker shape and an enabled flag. Each table is 33 entries long, so one index in 0..32
 * selects from all four. Some names and two keys are built at class load through two XOR helpers,
 * and the shape table is filled last, in the static block.
 */
package com.hp.chart;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.util.ShapeUtilities;

public class ChartMarkers {

    public static Shape markerShapes[];

    public static String kindNames[] = {
        "GC", "Promotion failure", "Scavenge", decodeString(decodeChars("")),
        "CMS pause", "Old GC", "Aborted CMS cycle", "CMS cycle",
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), "ParNew",
        decodeString(decodeChars("")), "Scavenge and Full GC", decodeString(decodeChars("")), decodeString(decodeChars("")),
        "System.gc()", "Full GC", decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), "CMS concurrent mark",
        "Concurrent mode failure"
    };
    public static final Shape diamond = ShapeUtilities.createDiamond(3F);
    public static final Shape upTriangle = ShapeUtilities.createUpTriangle(3F);
    /**
     * Square and circle span -3 to 3 on both axes, a 6-unit figure centred on the data point;
     * smallEllipse below is 6 wide by 4 high.
     */
    public static final Shape square = new Rectangle2D.Double(-3D, -3D, 6D, 6D);
    public static final Shape circle = new Ellipse2D.Double(-3D, -3D, 6D, 6D);
    private static final Shape smallEllipse = new Ellipse2D.Double(-3D, -2D, 6D, 4D);
    public static final Shape cross = ShapeUtilities.createRegularCross(2.0F, 2.0F);
    public static String kindColors[] = {
        "3366CC", "CC3333", "33AA33", "999933",
        "CC66CC", "66CCCC", "9999CC", "6666FF",
        "CC9966", "669966", "996699", "339999",
        "CC6633", "993333", "6699CC", "99CC66",
        "FF9900", "CC0000", "336633", "666699",
        "996633", "339966", "993399", "669999",
        "CC9999", "99CC99", "9999FF", "CCCC66",
        "66CC99", "CC6699", "9966CC", "33CCCC",
        "CC99CC"
    };
    private static boolean flags[] = {
        false, false, false, false, false, false, false, false, true, true, true, true, true, true, true, true, 
        true, true, false, true, true, true, true, false, true, true, true, true, true, false, false, false, 
        false
    };
    public static String nameKey;
    public static String titleKey;
    /**
     * Set to 3366CC, the same as the first kindColors entry.
     */
    public static String gcColor;
    public static String restColor;

    /**
     * i must lie in 0..32, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean isEnabled(int i)
    {
        return flags[i];
    }

    // Strings shorter than two characters get an extra XOR on their first character.
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x44;
        return ac;
    }

    private static String decodeString(char ac[])
    {
        int i = 0;
        if(ac.length > 0) do
        {
            // The key cycles every five positions: index 0 uses 87, 1 uses 45, 2 uses 73, 3 uses
            // 64 and 4 uses 68, so index 7 gets 73; the caller's array is changed in place.
            ac[i] ^= (i % 5 == 2 ? 73 : (i % 5 == 1 ? 45 : (i % 5 == 0 ? 87 : (i % 5 == 3 ? 64 : 68))));
            i++;
        } while(i < ac.length);

        return (new String(ac)).intern();
    }

    static 
    {
        // Static initialisers run in source order, so every shape field above is already set here;
        // building this table in a field initialiser placed above those fields would store nulls.
        markerShapes = (new Shape[] {
            diamond, upTriangle, upTriangle, diamond, cross, cross, cross, cross, circle, circle, 
            circle, circle, circle, circle, circle, circle, square, square, 
            upTriangle, smallEllipse, smallEllipse, smallEllipse, smallEllipse, square, smallEllipse, smallEllipse, 
            smallEllipse, smallEllipse, square, diamond, diamond, cross, cross
        });
        nameKey = decodeString(decodeChars(""));
        titleKey = decodeString(decodeChars(""));
        gcColor = "3366CC";
        restColor = "DDDDDD";
    }
}
