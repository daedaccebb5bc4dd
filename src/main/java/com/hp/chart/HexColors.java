/*
 * Turns RRGGBB hex strings into AWT colours by looking each two-digit pair up in a table of all
 * 256 pairs, where each pair's index is its value. Bad input is logged as a warning and yields
 * black.
 */
package com.hp.chart;

import java.awt.Color;
import java.util.logging.Logger;

import com.hp.net.Application;

public class HexColors
{

    private static String hexDigits[] = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
        "A", "B", "C", "D", "E", "F"
    };
    private static String warningText;
    private static Logger log = Application.getLogger();

    public static Color parseColor(String s)
    {
        boolean flag = Flags.bypass;
        String redHex = s;
        if(!flag)
        {
            if(s == null)
            {
                log.warning(warningText);
                return Color.black;
            }
            // A null and any string not exactly six characters long are both rejected here, before
            // substring could throw.
            if(s.length() != 6)
            {
                log.warning(warningText);
                return Color.black;
            }
            redHex = s.substring(0, 2);
        }
        String greenHex = s.substring(2, 4);
        String blueHex = s.substring(4, 6);
        String pairs[] = hexPairs();
        int red = 0;
        int green = 0;
        int blue = 0;
        // A pair's position in the table is its value: for 3366CC, 33 sits at 3*16+3=51, 66 at 102
        // and CC at 204, giving Color(51, 102, 204). Matching ignores case, and a pair that is not
        // found, such as G0, silently leaves that channel at 0.
        for(int l = 0; l < pairs.length; l++)
        {
            if(flag)
            {
                blue = pairs[l].equalsIgnoreCase(redHex) ? 1 : 0;
                break;
            }
            if(pairs[l].equalsIgnoreCase(redHex))
                red = l;
            if(pairs[l].equalsIgnoreCase(greenHex))
                green = l;
            if(pairs[l].equalsIgnoreCase(blueHex))
                blue = l;
        }

        return new Color(red, green, blue);
    }

    /**
     * Builds 00 through FF in order, with the high digit in the outer loop, anew on every call.
     */
    private static String[] hexPairs()
    {
        boolean flag = Flags.bypass;
        String pairs[] = new String[256];
        int i = 0;
        for(int j = 0; j < hexDigits.length; j++)
        {
            for(int k = 0; k < hexDigits.length; k++)
            {
                pairs[i++] = hexDigits[j] + hexDigits[k];
                if(flag)
                    break;
            }

            if(flag)
                break;
        }

        return pairs;
    }

    static 
    {
        warningText = "A colour is not written as RRGGBB; black is used.";
    }

    private static String decodeString(char ac[])
    {
        int i = 0;
        if(ac.length > 0) do
        {
            ac[i] ^= (i % 5 == 2 ? 121 : (i % 5 == 1 ? 79 : (i % 5 == 0 ? 96 : (i % 5 == 3 ? 92 : 53))));
            i++;
        } while(i < ac.length);

        return (new String(ac)).intern();
    }

}
