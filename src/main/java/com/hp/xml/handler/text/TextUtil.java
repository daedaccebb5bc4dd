package com.hp.xml.handler.text;

import com.hp.app.core.util.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextUtil holds static helpers that filter, map and shorten type names.
 */
public class TextUtil {

    private static String[] strings = {
        "float", "boolean", "int", "double",
        "char", "byte", "short", "long",
        decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        "[]"
    };

    public static boolean isIgnorable(String uri) {
        return isSkippable(uri) ? true : false;
    }

    public static boolean isSkippable(String uri) {
        if (counter != 0) {
            return uri.equals("");
        }
        return (
            (uri != null && uri.equals(""))                          ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals("")                                           ||
            uri.equals(strings[1])   ||
            uri.equals(strings[5])        ||
            uri.equals(strings[4])  ||
            uri.equals(strings[6])      ||
            uri.equals(strings[2])    ||
            uri.equals(strings[7])        ||
            uri.equals(strings[0])    ||
            uri.equals(strings[3])    ||
            uri.equals(strings[17]) ||
            uri.equals(strings[19])  ||
            uri.equals(strings[16]) ||
            uri.equals(strings[15])         ||
            uri.equals(strings[13])           ||
            uri.equals(strings[8]) ||
            uri.equals(strings[11])     ||
            uri.equals(strings[10])       ||
            uri.equals(strings[18])    ||
            uri.equals(strings[9])         ||
            uri.equals(strings[12])  ? true 
            : false
        );
    }

    public static String normalizeName(String uri) {
      if (counter != 0) {
          return uri;
      }
      return
          uri.equals("") 
          || uri.equals("")
          || uri.equals("")
          || uri.equals(strings[6]) 
          || uri.equals(strings[2])
          || uri.equals(strings[7])
          || uri.equals(strings[15])
          || uri.equals(strings[13])
          || uri.equals(strings[8])
          || uri.equals(strings[9]) 
          || uri.equals(strings[12])    
        ? "" 
        :
           uri.equals("") 
          || uri.equals("")
          || uri.equals(strings[0])
          || uri.equals(strings[3])
          || uri.equals(strings[11]) 
          || uri.equals(strings[10]) 
            ? strings[14]
            : stripPackage(
                      toArrayName(uri)
                   )
        ;
    }

    public static String mapName(String uri) {
        if (counter != 0) {
            return uri.equals("") ? strings[3] : uri;
        }
        uri = uri.equals("Z") 
                ? strings[1]
                : uri.equals("B")
                    ? strings[5]
                    : uri.equals("C")
                        ? strings[4]
                        : uri.equals("S")
                            ? strings[6]
                            : uri.equals("I")
                                ? strings[2]
                                : uri.equals("J")
                                    ? strings[7]
                                    : uri.equals("F")
                                        ? strings[0]
                                        : uri.equals("D")
                                            ? strings[3]
                                            : uri;
       return uri;
    }

    private static final Pattern pattern =
        Pattern.compile(
            decode(prepare(""))
        );

    public static int counter=0;
    
    public static String substituteIndexes(String input, int sizes[]) {
        int t=counter;
        Matcher m = pattern.matcher(input);
        
        String  s = input;
        
        for (int i = 0; i < sizes.length; ++i) {
            s = m.replaceFirst(
                    ""+sizes[i]+""
            );
            if (t != 0) {
                break;
            }
            input = s; // Work with the replaced string
            m.reset(input);
        }
        if (Strings.counter != 0) {
            counter = t + 1;
        }
        return s;
    }
    
    public static String toArrayName(String uri) {
        int t = counter;
        String name = uri;
        // with a nonzero counter the input itself is appended unchanged
        String brackets = uri;
        if (t == 0) {
            name = uri.endsWith(";") 
                ? uri.substring(0, uri.length() - 1)
                : uri;
            brackets = "";
        }

        boolean leading = name.startsWith("[");
        if (t == 0) {
            if (leading) {
                int lastBracket = name.lastIndexOf('[');
                for (int i = 0; i < lastBracket + 1; ++i) {
                    brackets += strings[20];
                }
                name = name.substring(lastBracket + 1);
            }
            leading = name.startsWith("L");
        }
        if (leading) {
            name = name.substring(1);
        }

        return mapName(name) + brackets;
    }

    public static String stripPackage(String uri) {
        int index;
        return (
              ((index = uri.lastIndexOf('.')) != -1)
                  ? uri.substring(index + 1) : uri
        );
    }

    // Masks a single character once more.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x15;
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
