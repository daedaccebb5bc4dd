/*
 * Defines a rule for objects awaiting finalization that applies when a page source accepts its
 * single mask, and shows a one-column object-count table with a note, filled by a
 * NodeCountCollector. RuleRegistry lists it only among its extra rules, so filterApplicable never
 * returns it, though getAllRules does. Paired comparison is not offered.
 */
package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.app.core.util.Strings;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analyzer.engine.ui.main.table.StagePanel;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.SourceAdapter;

class UnfinalizedObjectsRule extends BaseMatcher {

  /**
   * Entry 0 names the rule for the superclass; entry 1 is the assertion message used in
   * createPlan.
   */
  private static String[]        messages     = new String[] {
      "Unfinalized Objects" ,
      UnfinalizedObjectsRule.fromXorChars(UnfinalizedObjectsRule.toXorChars(""))
                                                  };

  static final boolean assertionsDisabled = !UnfinalizedObjectsRule.class.desiredAssertionStatus();

  private final static String    title      = Strings.get("Unfinalized Objects");
  private final static String[]  columnNames                     = new String[] { Strings.get("Objects") };
  private final static String[]  columnDescriptions                      = new String[] { "Objects of the class waiting to be finalized" };
  /**
   * Built through both XOR helpers, then localized, and passed to StagePanel by createExpression.
   */
  private final static String    note               = Strings.get(fromXorChars(toXorChars("")));

  private Mask                   flags               =
                                                         new Mask();

  protected UnfinalizedObjectsRule() {
    super(messages[0], title);
    // The same 30 is passed to NodeCountCollector in createNode.
    flags.set(30, 0x1);
  }

  @Override
  public Mask[] getMasks() {
    return new Mask[] { flags };
  }

  @Override
  public boolean matches(final PageSource model) {
    if ((guard == 0) && (model == null)) return false;
    return model.accepts(flags);
  }

  @Override
  public ControlPanel createExpression(final PageSource model) {
    // The cast relies on createNode returning a NodeCountCollector, which the override below does.
    NodeCountCollector n =
        (NodeCountCollector) createNode(model);
    return new StagePanel(getLabel(),
        n, columnNames, columnDescriptions, note, 0);
  }

  @Override
  public BaseReader
      createNode(PageSource model) {
    // Every call builds a new collector over the given model.
    return new NodeCountCollector(model, 30);
  }

  /**
   * Not supported.
   * @see BaseMatcher#matchesPair(Config, Config)
   */
  @Override
  public boolean matchesPair(final Config p, final Config t) {
    return false;
  }

  /**
   * Not supported.
   * @see BaseMatcher#createPlan(SourceAdapter, SourceAdapter, Context)
   */
  @Override
  public ControlPanel createPlan(final SourceAdapter p, final SourceAdapter t, final Context m) {
    // Throws AssertionError when assertions are enabled, since assertionsDisabled is then false;
    // otherwise returns null.
    assert assertionsDisabled : messages[1];
    return null;
  }

  // XOR-decodes the characters with a five-byte rolling key
  private static String fromXorChars(char[] chars) {
    int i = 0;
    if (chars.length == 0) return "";
    do {
      switch ( i % 5 ) {
      case 0: chars[i] ^= 0x44; break;
      case 1: chars[i] ^= 0x4c; break;
      case 2: chars[i] ^= 0x7c; break;
      case 3: chars[i] ^= 0x22; break;
      default: chars[i] ^= 0x40;
      }
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    // A one-character input gets 0x40 here and 0x44 at index 0 in fromXorChars, a net key of 0x04.
    if ( chars.length == 1 ) {
      chars[0] ^= 0x40;
    }
    return chars;
  }

}
