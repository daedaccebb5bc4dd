/*
 * Converts JVM type descriptors and class names into readable type names and sorts them into
 * groups, using one shared table of names addressed by position. mapName turns a one-letter
 * primitive descriptor into its keyword. toArrayName peels the array brackets and the object
 * prefix off a descriptor and appends one [] per dimension. stripPackage drops everything up to
 * the last dot, and normalizeName chains these for types outside its fixed groups. Each method
 * also checks the public static counter and takes a shorter path when it is nonzero.
 */
package com.hp.xml.handler.text;

import com.hp.app.core.util.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextUtil holds static helpers that filter, map and shorten type names.
 */
public class TextUtil {

    /**
     * Indices 0 to 7 hold the primitive keywords and index 20 holds the array suffix; the methods
     * below address entries by position, so inserting or reordering entries changes their results.
     */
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

    public static boolean isIgnorable(String type) {
        return isSkippable(type) ? true : false;
    }

    public static boolean isSkippable(String type) {
        if (counter != 0) {
            return type.equals("");
        }
        // True when the name equals any of the eight primitive keywords, any table entry from 8 to
        // 19, or one of the literal names listed first.
        return (
            (type != null && type.equals(""))                          ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals("")                                           ||
            type.equals(strings[1])   ||
            type.equals(strings[5])        ||
            type.equals(strings[4])  ||
            type.equals(strings[6])      ||
            type.equals(strings[2])    ||
            type.equals(strings[7])        ||
            type.equals(strings[0])    ||
            type.equals(strings[3])    ||
            type.equals(strings[17]) ||
            type.equals(strings[19])  ||
            type.equals(strings[16]) ||
            type.equals(strings[15])         ||
            type.equals(strings[13])           ||
            type.equals(strings[8]) ||
            type.equals(strings[11])     ||
            type.equals(strings[10])       ||
            type.equals(strings[18])    ||
            type.equals(strings[9])         ||
            type.equals(strings[12])  ? true 
            : false
        );
    }

    public static String normalizeName(String type) {
      if (counter != 0) {
          return type;
      }
      // There are three outcomes. A type in the first group (short, int, long and several table
      // entries) yields one fixed result. A type in the second group (float, double, entries 10
      // and 11) yields strings[14]. Any other type becomes a readable name; for example
      // "[Ljava.lang.String;" becomes "java.lang.String[]" and then "String[]".
      return
          type.equals("") 
          || type.equals("")
          || type.equals("")
          || type.equals(strings[6]) 
          || type.equals(strings[2])
          || type.equals(strings[7])
          || type.equals(strings[15])
          || type.equals(strings[13])
          || type.equals(strings[8])
          || type.equals(strings[9]) 
          || type.equals(strings[12])    
        ? "" 
        :
           type.equals("") 
          || type.equals("")
          || type.equals(strings[0])
          || type.equals(strings[3])
          || type.equals(strings[11]) 
          || type.equals(strings[10]) 
            ? strings[14]
            : stripPackage(
                      toArrayName(type)
                   )
        ;
    }

    public static String mapName(String type) {
        if (counter != 0) {
            return type.equals("") ? strings[3] : type;
        }
        // Maps the JVM descriptor letters to keywords by table index, for example "I" to
        // strings[2], which is "int"; any other input, including a multi-letter name, is returned
        // unchanged.
        type = type.equals("Z") 
                ? strings[1]
                : type.equals("B")
                    ? strings[5]
                    : type.equals("C")
                        ? strings[4]
                        : type.equals("S")
                            ? strings[6]
                            : type.equals("I")
                                ? strings[2]
                                : type.equals("J")
                                    ? strings[7]
                                    : type.equals("F")
                                        ? strings[0]
                                        : type.equals("D")
                                            ? strings[3]
                                            : type;
       return type;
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
        
        // Each pass replaces only the first remaining match, so the sizes fill matches from left
        // to right: with sizes {3, 4}, the first match gets 3 and the second gets 4. An empty
        // sizes array returns the input unchanged, and sizes beyond the number of matches leave
        // the string as it is.
        for (int i = 0; i < sizes.length; ++i) {
            s = m.replaceFirst(
                    ""+sizes[i]+""
            );
            if (t != 0) {
                break;
            }
            input = s; // Work with the replaced string
            // replaceFirst works on the text the matcher was last reset to. Without this reset,
            // every pass would start again from the original input, and only the last size would
            // survive.
            m.reset(input);
        }
        if (Strings.counter != 0) {
            counter = t + 1;
        }
        return s;
    }
    
    public static String toArrayName(String type) {
        int t = counter;
        String name = type;
        // with a nonzero counter the input itself is appended unchanged
        String brackets = type;
        if (t == 0) {
            name = type.endsWith(";") 
                ? type.substring(0, type.length() - 1)
                : type;
            brackets = "";
        }

        boolean leading = name.startsWith("[");
        if (t == 0) {
            if (leading) {
                // lastIndexOf gives the dimension count minus one. For "[[I" it is 1, so the loop
                // appends strings[20] twice and name becomes "I", which mapName turns into "int",
                // giving "int[][]".
                int lastBracket = name.lastIndexOf('[');
                for (int i = 0; i < lastBracket + 1; ++i) {
                    brackets += strings[20];
                }
                name = name.substring(lastBracket + 1);
            }
            // An object descriptor such as "Ljava.lang.String" loses its leading L here; the
            // trailing semicolon was already cut above.
            leading = name.startsWith("L");
        }
        if (leading) {
            name = name.substring(1);
        }

        return mapName(name) + brackets;
    }

    public static String stripPackage(String type) {
        int index;
        return (
              ((index = type.lastIndexOf('.')) != -1)
                  ? type.substring(index + 1) : type
        );
    }

    // Masks a single character once more.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        int length;
        // An array of length 0, or of length 2 or more, returns at the first check, so only a
        // one-character array reaches the XOR below.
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
        // Works on the given array in place, XORing each character with a key that repeats every
        // five positions, then returns the interned result.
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
