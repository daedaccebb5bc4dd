package com.hp.b.a.c.rules;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analysis.core.engine.nodes.ModelReader;
import com.hp.analysis.core.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.opcodes.Mask;
import com.hp.analysis.core.util.Strings;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.analysis.core.view.panels.table.cells.ModelPanel;
import com.hp.jmeter.flow.Context2;
import com.hp.jmeter.graph.SourceAdapter;

class MaskRule extends BaseMatcher {

  private static String[]        messages     = new String[] {
      MaskRule.fromXorChars(MaskRule.toXorChars("")) ,
      MaskRule.fromXorChars(MaskRule.toXorChars(""))
                                                  };

  static final boolean assertionsDisabled = !MaskRule.class.desiredAssertionStatus();

  private final static String    description      = Strings.resolve(fromXorChars(toXorChars("")));
  private final static String[]  aliases                     = new String[] { Strings.resolve(fromXorChars(toXorChars(""))) };
  private final static String[]  labels                      = new String[] { fromXorChars(toXorChars("")) };
  private final static String    extra               = Strings.resolve(fromXorChars(toXorChars("")));

  private Mask                   flags               =
                                                         new Mask();

  protected MaskRule() {
    super(messages[0], description);
    flags.setBit(30, 0x1);
  }

  @Override
  public Mask[] getMasks() {
    return new Mask[] { flags };
  }

  @Override
  public boolean matches(final PageSource model) {
    if ((guard == 0) && (model == null)) return false;
    return model.includes(flags);
  }

  @Override
  public ControlPanel createExpression(final PageSource model) {
    ModelReader n =
        (ModelReader) createNode(model);
    return new ModelPanel(getId(),
        n, aliases, labels, extra, 0);
  }

  @Override
  public BaseReader
      createNode(PageSource model) {
    return new ModelReader(model);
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
   * @see BaseMatcher#createPlan(SourceAdapter, SourceAdapter, Context2)
   */
  @Override
  public ControlPanel createPlan(final SourceAdapter p, final SourceAdapter t, final Context2 m) {
    assert assertionsDisabled : messages[1];
    return null;
  }

  // XOR-decodes the characters with a five-byte rolling key
  private static String fromXorChars(char[] chars) {
    int i = 0;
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
    if ( chars.length < 2 ) {
      chars[0] ^= 0x40;
    }
    return chars;
  }

}
