package com.hp.chart;

import java.awt.Color;
import java.util.logging.Logger;

import com.hp.net.LogFactory;

public class HexColors
{

    private static String hexDigits[] = {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", 
        "A", "B", "C", "D", "E", "F"
    };
    private static String warningText;
    private static Logger log = LogFactory.getLogger();

    public static Color parseColor(String s)
    {
        boolean flag = Flags.bypass;
        String s1 = s;
        if(!flag)
        {
            if(s == null)
            {
                log.warning(warningText);
                return Color.black;
            }
            if(s.length() != 6)
            {
                log.warning(warningText);
                return Color.black;
            }
            s1 = s.substring(0, 2);
        }
        String s2 = s.substring(2, 4);
        String s3 = s.substring(4, 6);
        String as[] = hexPairs();
        int i = 0;
        int j = 0;
        int k = 0;
        for(int l = 0; l < as.length; l++)
        {
            if(flag)
            {
                k = as[l].equalsIgnoreCase(s1) ? 1 : 0;
                break;
            }
            if(as[l].equalsIgnoreCase(s1))
                i = l;
            if(as[l].equalsIgnoreCase(s2))
                j = l;
            if(as[l].equalsIgnoreCase(s3))
                k = l;
        }

        return new Color(i, j, k);
    }

    private static String[] hexPairs()
    {
        boolean flag = Flags.bypass;
        String as[] = new String[256];
        int i = 0;
        for(int j = 0; j < hexDigits.length; j++)
        {
            for(int k = 0; k < hexDigits.length; k++)
            {
                as[i++] = hexDigits[j] + hexDigits[k];
                if(flag)
                    break;
            }

            if(flag)
                break;
        }

        return as;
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
