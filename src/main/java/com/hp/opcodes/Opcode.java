/*
 * Builds a static table of opcode descriptors when the class loads, and lets callers look them up
 * by numeric code or by name, each paired with a version number. The static block creates each
 * descriptor through registerOne or registerTwo, which differ only in the kind they store. Both
 * pass the descriptor to register, which fills the shared maps and the names array. A lookup key
 * is the code or name text with the version appended, so one code can map to a different
 * descriptor per version. Descriptors are never changed after construction.
 */
package com.hp.opcodes;

import com.hp.b.a.model.Config;
import com.hp.net.Application;

import java.util.HashMap;
import java.util.logging.Logger;

public class Opcode 
{

  /**
   * Set to 1 by registerOne and 2 by registerTwo; isSimple is its only reader.
   */
  private int kind;
  private int code;
  private int operands;
  /**
   * Bit 0 is always set by the constructor; isFlag8, isFlag16 and isFlag32 test bits 3, 4 and 5.
   */
  private long flags;
  private String owner;
  private int maxArgs;
  private int minArgs;
  private int extra;

  private static Logger log;

  /**
   * Keyed by name text followed by version; find reads it.
   */
  private static HashMap byName;
  /**
   * Maps each code's first registered name to that code; indexOf reads it.
   */
  private static HashMap codeByName;
  /**
   * Indexed directly by code, so every registered code must be below 153; the highest code in the
   * table is 101.
   */
  private static String[] names;
  /**
   * Keyed by decimal code text followed by version, e.g. code 52 at version 13 gives "5213". It is
   * initialized here, before the static block runs, because static initializers execute in textual
   * order.
   */
  private static final HashMap byCode = new HashMap(306);

  // only used during static initializations

  private static final boolean assertionsOff = ! Opcode.class.desiredAssertionStatus();

  /**
   * Index 0 is the message for the duplicate-name assertion in register, and index 1 prefixes the
   * log line in indexOf.
   */
  private static String[] strings = new String[] 
{
    // 0 
    fromXorChars((toXorChars(""))), 
    // 1 
    fromXorChars((toXorChars(""))), 
};
  /**
   * The three collections are created before the first register call, which writes to all of them;
   * moving these lines below the registrations would fail class initialization. Capacity 306 is
   * twice the 153 slots of names.
   */
  static 
{
  log = Application.getLogger();
  byName = new HashMap(306);
  codeByName = new HashMap(306);
  names = new String[153];
  // Arguments run owner, code, version, operand count, name, flags, minArgs, extra, maxArgs. Code
  // 52 is registered for versions 11, 12 and 13 with different flags, so get(52, v) gives a
  // distinct descriptor for each; every other entry uses version 11 only.
  registerTwo(fromXorChars(toXorChars("")), 52, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), 1057550849, 0, 0, 13 /*0x0d*/);
  registerTwo(fromXorChars(toXorChars("")), 52, 12 /*0x0c*/, 1, fromXorChars(toXorChars("")), 2936599041L, 0, 0, 13 /*0x0d*/);
  registerTwo(fromXorChars(toXorChars("")), 52, 13 /*0x0d*/, 1, fromXorChars(toXorChars("")), 4010340865L, 0, 0, 13 /*0x0d*/);
  // registerOne entries get kind 1, so isSimple returns true for them.
  registerOne(fromXorChars(toXorChars("")), 61 /*0x3d*/, 11 /*0x0b*/, 3, fromXorChars(toXorChars("")), -72056215621734215L, 0, 0, 1);
  registerOne(fromXorChars(toXorChars("")), 66 /*0x42*/, 11 /*0x0b*/, 3, fromXorChars(toXorChars("")), -71916440206053139L, 0, 1, 1);
  registerOne(fromXorChars(toXorChars("")), 67 /*0x43*/, 11 /*0x0b*/, 3, fromXorChars(toXorChars("")), -72056198441733495L, 0, 0, 6);
  registerOne(fromXorChars(toXorChars("")), 68 /*0x44*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137399L, 0, 0, 6);
  registerTwo(fromXorChars(toXorChars("")), 83 /*0x53*/, 11 /*0x0b*/, 12 /*0x0c*/, fromXorChars(toXorChars("")), 251851401, 0, 0, 6);
  registerOne(fromXorChars(toXorChars("")), 69 /*0x45*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 2);
  registerOne(fromXorChars(toXorChars("")), 70 /*0x46*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 18);
  registerOne(fromXorChars(toXorChars("")), 71 /*0x47*/, 11 /*0x0b*/, 5, fromXorChars(toXorChars("")), 251982337, 0, 0, 3);
  registerOne(fromXorChars(toXorChars("")), 72 /*0x48*/, 11 /*0x0b*/, 6, fromXorChars(toXorChars("")), -72057590011268403L, 0, 0, 3);
  registerOne(fromXorChars(toXorChars("")), 73 /*0x49*/, 11 /*0x0b*/, 6, fromXorChars(toXorChars("")), -72057590011268403L, 0, 0, 3);
  registerOne(fromXorChars(toXorChars("")), 74 /*0x4a*/, 11 /*0x0b*/, 6, fromXorChars(toXorChars("")), -72057590011268403L, 0, 0, 3);
  registerOne(fromXorChars(toXorChars("")), 75 /*0x4b*/, 11 /*0x0b*/, 7, fromXorChars(toXorChars("")), -72057590011268867L, 0, 1, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 76 /*0x4c*/, 11 /*0x0b*/, 3, fromXorChars(toXorChars("")), -72056207031799555L, 0, 1, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 77 /*0x4d*/, 11 /*0x0b*/, 8, fromXorChars(toXorChars("")), -72056207031668499L, 0, 1, 16 /*0x10*/);
  registerOne(fromXorChars(toXorChars("")), 78 /*0x4e*/, 11 /*0x0b*/, 9, fromXorChars(toXorChars("")), -72056207031668499L, 0, 1, 16 /*0x10*/);
  registerTwo(fromXorChars(toXorChars("")), 79 /*0x4f*/, 11 /*0x0b*/, 10, fromXorChars(toXorChars("")), 251982029, 0, 1, 16 /*0x10*/);
  registerOne(fromXorChars(toXorChars("")), 53 /*0x35*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 54 /*0x36*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057585716170231L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 55 /*0x37*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 56 /*0x38*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 57 /*0x39*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 58 /*0x3a*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057585716170231L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 59 /*0x3b*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 60 /*0x3c*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057577126235639L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 62 /*0x3e*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057585716170231L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 63 /*0x3f*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057585716170231L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 80 /*0x50*/, 11 /*0x0b*/, 3, fromXorChars(toXorChars("")), -72056198441864467L, 0, 0, 3);
  registerTwo(fromXorChars(toXorChars("")), 82 /*0x52*/, 11 /*0x0b*/, 11 /*0x0b*/, fromXorChars(toXorChars("")), 251982541, 0, 0, 30 /*0x1e*/);
  registerTwo(fromXorChars(toXorChars("")), 81 /*0x51*/, 11 /*0x0b*/, 11 /*0x0b*/, fromXorChars(toXorChars("")), 251982045, 0, 0, 30 /*0x1e*/);
  registerOne(fromXorChars(toXorChars("")), 84 /*0x54*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011268471L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 85 /*0x55*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011268471L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 86 /*0x56*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011268471L, 0, 0, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 87 /*0x57*/, 11 /*0x0b*/, 13 /*0x0d*/, fromXorChars(toXorChars("")), -72057590011268915L, 0, 1, 30 /*0x1e*/);
  registerOne(fromXorChars(toXorChars("")), 88 /*0x58*/, 11 /*0x0b*/, 7, fromXorChars(toXorChars("")), -72057590011268403L, 0, 2, 10);
  registerOne(fromXorChars(toXorChars("")), 89 /*0x59*/, 11 /*0x0b*/, 7, fromXorChars(toXorChars("")), -72057590011268403L, 0, 2, 10);
  registerOne(fromXorChars(toXorChars("")), 90 /*0x5a*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 91 /*0x5b*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 92 /*0x5c*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 93 /*0x5d*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 0, 14 /*0x0e*/);
  registerOne(fromXorChars(toXorChars("")), 95 /*0x5f*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 94 /*0x5e*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 97 /*0x61*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 96 /*0x60*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 13 /*0x0d*/);
  registerOne(fromXorChars(toXorChars("")), 98 /*0x62*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 11);
  registerOne(fromXorChars(toXorChars("")), 99 /*0x63*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 11);
  registerOne(fromXorChars(toXorChars("")), 100 /*0x64*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), -72057590011137535L, 0, 1, 11);
  registerTwo(fromXorChars(toXorChars("")), 101 /*0x65*/, 11 /*0x0b*/, 1, fromXorChars(toXorChars("")), 251982337, 0, 2, 7);
}

  
  /**
   * Parameters are ordered differently from the registration helpers, which take the name between
   * operands and flags; keep call sites in step if either order changes.
   */
  protected Opcode(int kind, String owner, int code, int operands, long flags, int minArgs, int extra, int maxArgs)
{
    this.kind = kind;
    this.owner = owner;
    this.code = code;
    this.operands = operands;
    // Forcing bit 0 on means flags is never zero, e.g. passing 8 stores 9.
    this.flags = flags | 1;
    this.minArgs = minArgs;
    this.extra = extra;
    this.maxArgs = maxArgs;
  }
  
  /**
   * No separator is inserted, so ("52", 11) yields "5211".
   */
  private static String keyOf(String name, int version)
{
    return name + version;
  }

  /**
   * The first registration of a code fixes its entry in names and codeByName. Later registrations
   * of that code, such as other versions, must pass the very same String instance, because the
   * assertion compares with ==. That holds here because fromXorChars interns every result.
   */
  private static void register(int code, int version, String name, Opcode op)
{
    if (names[code] == null)
{
      names[code] = name;
      codeByName.put(name, new Integer(code));
    }
     else { if (!assertionsOff && !((names[code] == name))  ) throw new AssertionError(); }
    // Written on every call, so a repeated code and version pair replaces the earlier descriptor
    // without any check.
    byCode.put(keyOf(String.valueOf(code), version), op);
    String key = keyOf(name, version);
    // A non-empty name already registered for this version fails the assertion when assertions are
    // on; names of length 0 skip the check and overwrite.
    if (!assertionsOff && name.length() > 0 && !((byName.get(key) == null)) ) throw new AssertionError(strings[0]);
    byName.put(key, op);
  }

  /**
   * Kind 2 makes isSimple false in both modes, since 2 & 1 is 0 and 2 is not 1.
   */
  private static void registerTwo(String owner, int code, int version, int operands, String name, long flags, int minArgs, int extra, int maxArgs)
 {
    Opcode op = new Opcode(2, owner, code, operands, flags, minArgs, extra, maxArgs);
    register(code, version, name, op);
  }

  private static void registerOne(String owner, int code, int version, int operands, String name, long flags, int minArgs, int extra, int maxArgs) 
{
    Opcode op = new Opcode(1, owner, code, operands, flags, minArgs, extra, maxArgs);
    register(code, version, name, op);
  }
  
  public static int add(int i, int j) 
{
    // Plain int addition; results past the int range wrap around.
    return i + j;
  }

  public static int subtract(int i, int j) 
{
    // Subtracts the first argument from the second, e.g. subtract(3, 10) returns 7.
    return j - i;
  }

  
  /** The opcode with the given code as the given protocol version (11 to 13) defines it, or null. */
  public static Opcode get(int code, int version)
{
    // For example, get(52, 12) looks up the key "5212".
    return (Opcode) byCode.get(keyOf(String.valueOf(code), version));
  }

  /**
   * The name must be paired with the version it was registered under; the same name under another
   * version gives null.
   */
  public static Opcode find(String name, int version) 
{
    return (Opcode) byName.get(keyOf(name, version));
  }

  public static int indexOf(String name)
 {
    // When Config.strict is off, a miss is logged and -1 is returned; strict mode skips both the
    // null check and the logging.
    boolean debug = (!Config.strict);
    Integer mbCode;
    if (debug) 
{
      mbCode = (Integer) codeByName.get(name);
      if (mbCode == null) 
{
        // not necessairly an error
        log.info(strings[1] + name);
      }
     else 
{
        return mbCode.intValue();
      }
    }
 else 
{
      // Unboxes the map result directly, with no null check on an unregistered name.
      return (mbCode = (Integer) codeByName.get(name)).intValue();
    }
    // Reached only after a miss in non-strict mode has been logged.
    return -1;
  }

  /**
   * the opcode code
   */
  public int getCode()
{
    return code;
  }

  public int getOperands()
{
    return operands;
  }

  public long getFlags()
{
    return flags;
  }

  public boolean isSimple()
{
    // Both branches return true for kind 1 and false for kind 2, so the mode only matters for
    // other kind values.
    return Config.strict ? (kind & 1) != 0 : kind == 1;
  }
  
  public String getName()
 {
    // Returns the first name registered for this code in any version, not necessarily the one this
    // descriptor was registered under.
    return names[code];
  }
  
  public int getExtra(){
    return extra;
  }
  
  public boolean isFlag8()
{
    // Tests bit 3; isFlag16 and isFlag32 test bits 4 and 5 the same way.
    return ((flags & 8) != 0);
  }

  public boolean isFlag16()
{
    return ((flags & 16) != 0);
  }

  public boolean isFlag32()
 {
    return ((flags & 32) != 0);
  }


  // String constants are stored XOR-encoded; these two helpers decode them.

  private static char[] toXorChars(String src) 
{
    // Only a one-character string is altered, by XOR with 25; empty and longer strings come back
    // as an unchanged char array.
    char[] str = src.toCharArray();
    int len = str.length;
    if (len < 2) 
{
      if (len == 0) return str;
      str[0] ^= 25;
    }
    return str;
  }

  /**
   * Each char is XORed with a key chosen by its index modulo 5, cycling 96, 101, 35, 42, 25, so
   * index 5 reuses 96. Combined with toXorChars, a single char c becomes c ^ 25 ^ 96, that is c ^
   * 121.
   */
  private static String fromXorChars(char[] str) 
{
    int len = str.length;
    // An empty array skips the loop but is still interned, so register's == comparisons hold for
    // it too.
    if (len == 0) return new String(str).intern();
    for (int i = 0; i < len; ++i) 
{
      int key;
      switch (i % 5) 
{
        case 0:
          key = 96;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 42;
          break;
        default:
          key = 25;
          break;
      }
      str[i] ^= key;
    }
    // Interning returns one shared instance per distinct text, which the identity check in
    // register depends on.
    return new String(str).intern();

  }
}
