/*
 * Builds every analysis rule once as a static singleton, either from its own class or as a
 * ParameterizedRule configured with a numeric id, labels, per-series descriptions and an optional
 * unit. Rules are split into a core array, which filterApplicable tests against the flags of a
 * list of opcodes, and an extra array that getAllRules appends after the core ones. Static fields
 * initialize top to bottom, so messages and each names array must stay above the rules that read
 * them, and both rule arrays must stay below every rule field they list.
 */
package com.hp.b.a.c.rules;

import com.hp.net.Application;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Opcode;
import com.hp.app.core.util.Strings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

public class RuleRegistry {

  /**
   * Raw texts referenced by index in the rule definitions below; several entries repeat, such as
   * MB at 3, 18, 19 and 28 and per minute at 27, 30 and 31, so the index rather than the text
   * identifies each use.
   */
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

  /**
   * Receives only the finest-level trace lines written by filterApplicable.
   */
  private static Logger            log              = Application.getLogger();

  /**
   * Each rule is created once when this class initializes, and the same instance is handed to
   * every caller.
   */
  public final static BaseMatcher methodHotspotsRule            = new MethodHotspotsRule();

  public final static BaseMatcher methodCpuTimeRule      = new MethodCpuTimeRule();
  public final static BaseMatcher methodCallCountRule      = new MethodCallCountRule();
  public final static BaseMatcher heapMonitorRule          = new HeapMonitorRule();
  public final static BaseMatcher garbageCollectionsRule      = new GarbageCollectionsRule();
  public final static BaseMatcher gcTimePercentageRule        = new GcTimePercentageRule();
  public final static BaseMatcher fullGcRule = new FullGcRule();
  public final static BaseMatcher threadHistogramRule          = new ThreadHistogramRule();
  public final static BaseMatcher allocatingMethodsRule      = new AllocatingMethodsRule();
  public final static BaseMatcher liveHeapObjectsRule             = new LiveHeapObjectsRule();

  private static String[]          liveThreadsNames           = { Strings.get("Live Threads"), Strings.get("Daemon Threads") };
  /**
   * Pairs liveThreadsNames with the descriptions by position, Live Threads with messages[25] and
   * Daemon Threads with messages[5]; the first name also serves as the rule label.
   */
  public final static BaseMatcher liveThreadsRule          = new ParameterizedRule(18, messages[10], liveThreadsNames[0], liveThreadsNames, new String[] {
      messages[25], messages[5]                        }         ,
                                                                    0);

  private static String[]          processCpuUsageNames            = { Strings.get("Process CPU Usage"), };
  /**
   * Single-series rule with a trailing 0 and no unit argument.
   */
  public final static BaseMatcher processCpuUsageRule           = new ParameterizedRule(19, messages[16], processCpuUsageNames[0], processCpuUsageNames, new String[] {
      messages[14]                                     }         ,
                                                                     0);

  private final static String[]    objectAllocationRateNames            = { Strings.get("Object Allocation Rate"), Strings.get("Byte Allocation Rate"), };
  /**
   * Unlike the two rules above, this one also takes a unit, here the localized per-second text,
   * and its two names pair with messages[4] and messages[11].
   */
  public final static BaseMatcher objectAllocationRateRule           = new ParameterizedRule(17, messages[9], objectAllocationRateNames[0], objectAllocationRateNames, new String[] {
      messages[4], messages[11]                        }         ,
                                                                     4,
                                                                     Strings.get(messages[7]));

  private final static String[]    classesLoadedNames            = { Strings.get("Classes Loaded"), };
  /**
   * The class-loading rules share the value 3 and a per-minute unit; the compilation rules below
   * share 5.
   */
  public final static BaseMatcher classesLoadedRule           = new ParameterizedRule(41, messages[23], classesLoadedNames[0], classesLoadedNames, new String[] {
      messages[6]                                      }         , 3, Strings.get(messages[27]));

  private final static String[]    classesUnloadedNames            = { Strings.get("Classes Unloaded"), };
  public final static BaseMatcher classesUnloadedRule           = new ParameterizedRule(42, messages[8], classesUnloadedNames[0], classesUnloadedNames, new String[] {
      messages[26]                                     }         , 3, Strings.get(messages[30]));

  private final static String[]    methodCompilationFrequencyNames            = { Strings.get("Method Compilation Frequency"), };
  public final static BaseMatcher methodCompilationFrequencyRule           = new ParameterizedRule(39, messages[20], methodCompilationFrequencyNames[0], methodCompilationFrequencyNames, new String[] {
      messages[32]                                     }         , 5, Strings.get(messages[31]));

  private final static String[]    methodCompilationTimeNames            = { Strings.get("Method Compilation Time"), };
  public final static BaseMatcher methodCompilationTimeRule           = new ParameterizedRule(40, messages[15], methodCompilationTimeNames[0], methodCompilationTimeNames, new String[] {
      messages[17]                                     }         , 5, Strings.get(messages[12]));


  public final static BaseMatcher methodCompilationByClassRule  = new MethodCompilationByClassRule();
  public final static BaseMatcher methodCompilationCountRule  = new MethodCompilationCountRule();
  public final static BaseMatcher thrownExceptionsRule     = new ThrownExceptionsRule();
  public final static BaseMatcher thrownExceptionTracesRule     = new ThrownExceptionTracesRule();
  public final static BaseMatcher caughtExceptionTracesRule   = new CaughtExceptionTracesRule();
  public final static BaseMatcher lockContentionRule = new LockContentionRule();
  public final static BaseMatcher unfinalizedObjectsRule         = new UnfinalizedObjectsRule();
  public final static BaseMatcher objectCreationSitesRule    = new ObjectCreationSitesRule();
  public final static BaseMatcher heapObjectsRule     = new HeapObjectsRule();
  public final static BaseMatcher liveHeapAnalysisRule         = new LiveHeapAnalysisRule();
  public final static BaseMatcher allocatedObjectsByClassRule = new AllocatedObjectsByClassRule();
  public final static BaseMatcher gcDurationRule   = new GcDurationRule();
  public final static BaseMatcher heapAfterGcRule     = new HeapAfterGcRule();

  private final static String[]    edenSpaceUsageNames       = { Strings.get("Eden Space Usage"), };
  /**
   * These four memory-pool rules pass the unit text directly, without Strings.get, unlike the rate
   * and count rules above.
   */
  public final static BaseMatcher edenSpaceUsageRule      = new ParameterizedRule(43, messages[22], edenSpaceUsageNames[0], edenSpaceUsageNames, new String[] {
      messages[34]                                }         , 1, messages[18]);

  private final static String[]    survivorSpaceUsageNames       = { Strings.get("Survivor Space Usage"), };
  public final static BaseMatcher survivorSpaceUsageRule      = new ParameterizedRule(44, messages[21], survivorSpaceUsageNames[0], survivorSpaceUsageNames, new String[] {
      messages[13]                                }         , 1, messages[19]);

  private final static String[]    oldGenerationUsageNames       = { Strings.get("Old Generation Usage"), };
  public final static BaseMatcher oldGenerationUsageRule      = new ParameterizedRule(45, messages[35], oldGenerationUsageNames[0], oldGenerationUsageNames, new String[] {
      messages[29]                                 }         , 7, messages[28]);

  private final static String[]    permanentGenerationUsageNames        = { Strings.get("Permanent Generation Usage"), };
  public final static BaseMatcher permanentGenerationUsageRule       = new ParameterizedRule(46, messages[33], permanentGenerationUsageNames[0], permanentGenerationUsageNames, new String[] {
      messages[24]                                 }         , 7, messages[3]);

  public final static BaseMatcher memoryPoolUsageRule    = new MemoryPoolUsageRule();
  public final static BaseMatcher memoryLeakAlertRule   = new MemoryLeakAlertRule();

  // Rules that are checked against the opcodes by filterApplicable
  private final static BaseMatcher[] coreRules      = new BaseMatcher[] {
      liveHeapObjectsRule,
      methodHotspotsRule,
      methodCpuTimeRule,
      methodCallCountRule,
      heapMonitorRule,
      garbageCollectionsRule,
      gcDurationRule,
      gcTimePercentageRule,
      fullGcRule,
      threadHistogramRule,
      allocatingMethodsRule,
      objectAllocationRateRule,
      liveThreadsRule,
      methodCompilationByClassRule,
      methodCompilationCountRule,
      thrownExceptionsRule,
      thrownExceptionTracesRule,
      lockContentionRule,
      heapObjectsRule,
      liveHeapAnalysisRule,
      allocatedObjectsByClassRule,
      classesLoadedRule,
      classesUnloadedRule,
      methodCompilationFrequencyRule,
      methodCompilationTimeRule,
      edenSpaceUsageRule,
      survivorSpaceUsageRule,
      oldGenerationUsageRule,
      permanentGenerationUsageRule,
      memoryPoolUsageRule,
      memoryLeakAlertRule };

  // Rules that are only listed by getAllRules
  private final static BaseMatcher[] extraRules    = new BaseMatcher[] {
      heapAfterGcRule,
      caughtExceptionTracesRule,
      unfinalizedObjectsRule, objectCreationSitesRule
  };

  /**
   * Returns the core rules of which at least one mask is fully covered by the
   * flags of the given opcodes.
   */
  public static ArrayList filterApplicable(final List opcodes) {
    // When BaseMatcher.guard is non-zero the opcode scan stops after its first entry and the rule
    // scan returns before testing any rule, so the result is empty.
    int guard = BaseMatcher.guard;
    ArrayList result  = new ArrayList();
    // Both tables are indexed directly by opcode code, so every code must lie in 0..152 or the
    // store throws ArrayIndexOutOfBoundsException; a null list fails at the loop with
    // NullPointerException.
    Opcode[] map    = new Opcode[153];
    int[] present = new int[153];

    // Each element must be an Opcode; when two share a code, the later one replaces the earlier in
    // map.
    for (Object item : opcodes) {
      Opcode op = (Opcode) item;
      map[op.getCode()] = op;
      // Marks the slot as filled in this call; the fresh array holds 0 everywhere else, and the >=
      // 2 test below reads this marker.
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

      // A rule is applicable if any one of its masks is satisfied; remaining masks are still
      // checked but cannot set found back to false.
      for (int j = 0; j < r.getMasks().length; j++) {
        boolean satisfied = true;
        // getMasks is called again for each mask; for the rules shown it returns a new one-element
        // array each time, wrapping the same Mask.
        long[] bits = r.getMasks()[j].getWords();

        // every non-zero mask word must be covered by the flags of its opcode
        for (int bit = 0; bit < bits.length && satisfied; bit++) {
          // Zero words impose nothing, so a mask with no non-zero word is satisfied trivially.
          if (bits[bit] == 0L) {
            continue;
          }
          // The word index selects the opcode whose flags must cover that word, counted from
          // PageSource.FIRST_OPCODE through Opcode.add.
          int code = Opcode.add(PageSource.FIRST_OPCODE, bit);
          Opcode op = map[code];
          // An opcode absent from the list contributes flags 0, which fails any non-zero word.
          long flags = (op != null) && (present[code] >= 2) ? op.getFlags() : 0L;
          // Every bit of the word must be set in flags: word 0x10000 with flags 0x10001 gives
          // 0x10000 and passes, while with flags 0x1 it gives 0 and fails.
          satisfied = ((bits[bit] & flags) == bits[bit]);
        }
        if (satisfied) {
          found = true;
        }

      }

      // Applicable rules are appended in coreRules order.
      if (found) {
        log.finest(messages[0] + r.getLabel());
        result.add(r);
      }
      i++;
    }


    // Builds a summary such as Found 3 applicable rules from messages[2], the count and
    // messages[1].
    log.finest(messages[2] + result.size() + messages[1]);

    return result;
  }

  public static List getAllRules() {
    // Copies into a fresh list, core rules first and extra ones after, and wraps it read-only, so
    // callers can change neither the returned list nor the backing arrays.
    List result = new ArrayList(Arrays.asList(coreRules));
    result.addAll(Arrays.asList(extraRules));
    return Collections.unmodifiableList(result);
  }

  // XOR-decodes the characters with a five-byte rolling key
  private static String fromXorChars(char[] chars) {
    int i = 0;
    // An empty array returns at once instead of entering the do-while, which indexes chars[0].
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
    // Each position i has been XORed with the key byte for i modulo 5, and the resulting string is
    // interned.
    return new String(chars).intern();
  }


  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character input is XORed with 0x14 here and again with 0x13 by fromXorChars, a net key
    // of 0x07; inputs of other lengths come back as split.
    if ( chars.length == 1 ) {
      chars[0] ^= 0x14;
    }
    return chars;
  }

}
