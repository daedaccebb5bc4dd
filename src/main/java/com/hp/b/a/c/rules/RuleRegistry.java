package com.hp.b.a.c.rules;

import com.hp.net.Application;
import com.hp.opcodes.Opcode;
import com.hp.app.core.util.Strings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class RuleRegistry {

  private static String[] messages = new String[] {
      "Applicable rule: ",
               " applicable rules",
               "Found ",
               "MB",
               "Objects allocated per second",
               "Daemon threads among the live threads",
               "Classes loaded per minute",
               "per second",
               "Classes Unloaded",
               "Object Allocation Rate",
               "Live Threads",
               "Bytes allocated per second",
               "ms per minute",
               "Used survivor space",
               "Share of the CPU time used by the JVM process",
               "Method Compilation Time",
               "Process CPU Usage",
               "Time spent compiling methods",
               "MB",
               "MB",
               "Method Compilation Frequency",
               "Survivor Space Usage",
               "Eden Space Usage",
               "Classes Loaded",
               "Used permanent generation",
               "Threads alive in the JVM",
               "Classes unloaded per minute",
               "per minute",
               "MB",
               "Used old generation",
               "per minute",
               "per minute",
               "Methods compiled per minute",
               "Permanent Generation Usage",
               "Used eden space",
               "Old Generation Usage" };

  private static Logger            log              = Application.getLogger();

  public final static BaseMatcher stageRule            = new StageRule();

  public final static BaseMatcher sessionHandlerD      = new SessionHandlerD();
  public final static BaseMatcher sessionHandlerB      = new SessionHandlerB();
  public final static BaseMatcher primaryRule          = new PrimaryRule();
  public final static BaseMatcher dualCounterRule      = new DualCounterRule();
  public final static BaseMatcher modifyFactory        = new ModifyFactory();
  public final static BaseMatcher singleKeyCipherSuite = new SingleKeyCipherSuite();
  public final static BaseMatcher bindFactory          = new BindFactory();
  public final static BaseMatcher sessionHandlerA      = new SessionHandlerA();
  public final static BaseMatcher typeRule             = new TypeRule();

  private static String[]          ruleNamesA           = { Strings.get("Live Threads"), Strings.get("Daemon Threads") };
  public final static BaseMatcher paramRule18          = new ParameterizedRule(18, messages[10], ruleNamesA[0], ruleNamesA, new String[] {
      messages[25], messages[5]                        }         ,
                                                                    0);

  private static String[]          ruleNamesB            = { Strings.get("Process CPU Usage"), };
  public final static BaseMatcher paramRule19           = new ParameterizedRule(19, messages[16], ruleNamesB[0], ruleNamesB, new String[] {
      messages[14]                                     }         ,
                                                                     0);

  private final static String[]    ruleNamesC            = { Strings.get("Object Allocation Rate"), Strings.get("Byte Allocation Rate"), };
  public final static BaseMatcher paramRule17           = new ParameterizedRule(17, messages[9], ruleNamesC[0], ruleNamesC, new String[] {
      messages[4], messages[11]                        }         ,
                                                                     4,
                                                                     Strings.get(messages[7]));

  private final static String[]    ruleNamesD            = { Strings.get("Classes Loaded"), };
  public final static BaseMatcher paramRule41           = new ParameterizedRule(41, messages[23], ruleNamesD[0], ruleNamesD, new String[] {
      messages[6]                                      }         , 3, Strings.get(messages[27]));

  private final static String[]    ruleNamesE            = { Strings.get("Classes Unloaded"), };
  public final static BaseMatcher paramRule42           = new ParameterizedRule(42, messages[8], ruleNamesE[0], ruleNamesE, new String[] {
      messages[26]                                     }         , 3, Strings.get(messages[30]));

  private final static String[]    ruleNamesF            = { Strings.get("Method Compilation Frequency"), };
  public final static BaseMatcher paramRule39           = new ParameterizedRule(39, messages[20], ruleNamesF[0], ruleNamesF, new String[] {
      messages[32]                                     }         , 5, Strings.get(messages[31]));

  private final static String[]    ruleNamesG            = { Strings.get("Method Compilation Time"), };
  public final static BaseMatcher paramRule40           = new ParameterizedRule(40, messages[15], ruleNamesG[0], ruleNamesG, new String[] {
      messages[17]                                     }         , 5, Strings.get(messages[12]));


  public final static BaseMatcher sessionHandlerE  = new SessionHandlerE();
  public final static BaseMatcher sessionHandlerC  = new SessionHandlerC();
  public final static BaseMatcher indexMatcher     = new IndexMatcher();
  public final static BaseMatcher rangeMatcher     = new RangeMatcher();
  public final static BaseMatcher compareFactory   = new CompareFactory();
  public final static BaseMatcher limitSelectorRule = new LimitSelectorRule();
  public final static BaseMatcher maskRule         = new MaskRule();
  public final static BaseMatcher columnMatcher    = new ColumnMatcher();
  public final static BaseMatcher entryFactory     = new EntryFactory();
  public final static BaseMatcher modeRule         = new ModeRule();
  public final static BaseMatcher flagSelectorRule = new FlagSelectorRule();
  public final static BaseMatcher dualKeyCipherSuite   = new DualKeyCipherSuite();
  public final static BaseMatcher tableMatcher     = new TableMatcher();

  private final static String[]    ruleNamesH       = { Strings.get("Eden Space Usage"), };
  public final static BaseMatcher paramRule43      = new ParameterizedRule(43, messages[22], ruleNamesH[0], ruleNamesH, new String[] {
      messages[34]                                }         , 1, messages[18]);

  private final static String[]    ruleNamesI       = { Strings.get("Survivor Space Usage"), };
  public final static BaseMatcher paramRule44      = new ParameterizedRule(44, messages[21], ruleNamesI[0], ruleNamesI, new String[] {
      messages[13]                                }         , 1, messages[19]);

  private final static String[]    ruleNamesJ       = { Strings.get("Old Generation Usage"), };
  public final static BaseMatcher paramRule45      = new ParameterizedRule(45, messages[35], ruleNamesJ[0], ruleNamesJ, new String[] {
      messages[29]                                 }         , 7, messages[28]);

  private final static String[]    ruleNamesK        = { Strings.get("Permanent Generation Usage"), };
  public final static BaseMatcher paramRule46       = new ParameterizedRule(46, messages[33], ruleNamesK[0], ruleNamesK, new String[] {
      messages[24]                                 }         , 7, messages[3]);

  public final static BaseMatcher searchFactory    = new SearchFactory();
  public final static BaseMatcher constraintRule   = new ConstraintRule();

  // Rules that are checked against the opcodes by filterApplicable
  private final static BaseMatcher[] coreRules      = new BaseMatcher[] {
      typeRule,
      stageRule,
      sessionHandlerD,
      sessionHandlerB,
      primaryRule,
      dualCounterRule,
      dualKeyCipherSuite,
      modifyFactory,
      singleKeyCipherSuite,
      bindFactory,
      sessionHandlerA,
      paramRule17,
      paramRule18,
      sessionHandlerE,
      sessionHandlerC,
      indexMatcher,
      rangeMatcher,
      limitSelectorRule,
      entryFactory,
      modeRule,
      flagSelectorRule,
      paramRule41,
      paramRule42,
      paramRule39,
      paramRule40,
      paramRule43,
      paramRule44,
      paramRule45,
      paramRule46,
      searchFactory,
      constraintRule };

  // Rules that are only listed by getAllRules
  private final static BaseMatcher[] extraRules    = new BaseMatcher[] {
      tableMatcher,
      compareFactory,
      maskRule, columnMatcher
  };

  /**
   * Returns the core rules of which at least one mask is fully covered by the
   * flags of the given opcodes.
   */
  public static ArrayList filterApplicable(final List opcodes) {
    int guard = BaseMatcher.guard;
    ArrayList result  = new ArrayList();
    Opcode[] map    = new Opcode[153];
    int[] present = new int[153];

    for (Object item : opcodes) {
      Opcode op = (Opcode) item;
      map[op.getCode()] = op;
      present[op.getCode()] = 2;
      if (guard != 0) {
        break;
      }
    }

    int i = 0;
    while (i < coreRules.length) {

      BaseMatcher r = coreRules[i];
      if (guard != 0) {
        return result;
      }
      boolean found = false;

      for (int j = 0; j < r.getMasks().length; j++) {
        boolean satisfied = true;
        long[] bits = r.getMasks()[j].getWords();

        // every non-zero mask word must be covered by the flags of its opcode
        for (int bit = 0; bit < bits.length && satisfied; bit++) {
          if (bits[bit] == 0L) {
            continue;
          }
          int code = Opcode.add(51, bit);
          Opcode op = map[code];
          long flags = (op != null) && (present[code] >= 2) ? op.getFlags() : 0L;
          satisfied = ((bits[bit] & flags) == bits[bit]);
        }
        if (satisfied) {
          found = true;
        }

      }

      if (found) {
        log.finest(messages[0] + r.getLabel());
        result.add(r);
      }
      i++;
    }


    log.finest(messages[2] + result.size() + messages[1]);

    return result;
  }

  public static List getAllRules() {
    List result = new ArrayList(Arrays.asList(coreRules));
    result.addAll(Arrays.asList(extraRules));
    return Collections.unmodifiableList(result);
  }

  // XOR-decodes the characters with a five-byte rolling key
  private static String fromXorChars(char[] chars) {
    int i = 0;
    if (chars.length == 0) return "";
    do {
      switch ( i % 5 ) {
      case 0: chars[i] ^= 0x13; break;
      case 1: chars[i] ^= 0x57; break;
      case 2: chars[i] ^= 0x4c; break;
      case 3: chars[i] ^= 0x3b; break;
      default: chars[i] ^= 0x14;
      }
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }


  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if ( chars.length == 1 ) {
      chars[0] ^= 0x14;
    }
    return chars;
  }

}
