/*
 * Shows the entries of a SeriesModel as a sorted list of rows in a scrollable panel, with a left
 * pane, a timeline area and a footer bar. The constructor reads the status colours, builds the
 * Swing layout, registers the view as a model listener and, when AbstractInfoPanel.mode is 0,
 * records the entry range and looks up a source entry before the first refreshView. refreshView
 * rebuilds the rows from the three columns of each entry in startIndex..endIndex and sizes the
 * content panel from the row count. Helper panels reach this view's private state and the shared
 * status colours through the static accessors, which take the view as an argument.
 */
package com.hp.b.a.e.a.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.analyzer.core.metrics.nodes.SeriesModel;
import com.hp.profiler.analysis.metrics.data.DataSource;
import com.hp.b.a.model.NamedRef;
import com.hp.browser.session.Entry;
import com.hp.app.core.util.Environment;
import com.hp.browser.core.util.IntMap;
import com.hp.app.core.util.Strings;

public final class EntryListView extends BaseView {

  /**
   * Pixel size of the row area, set by setRowCount: 18 pixels per row in height, and viewWidth
   * plus 5 in width.
   */
  protected int contentWidth;

  protected int contentHeight;

  private SeriesModel model;

  private boolean active;

  private boolean hasData;

  private JPanel mainPanel;

  private JScrollPane scrollPane;

  private javax.swing.JViewport viewport;

  private ContentPanel contentPanel;

  private TimelinePanel timeline;

  private LeftPane leftPane;

  private FooterBar rightPane;

  private JPanel footerPanel;

  private JPanel cornerPanel;

  protected int preferredWidth;

  protected int preferredHeight;

  /**
   * Sorted Row objects from the last buildRows; it starts empty so readers never see null before
   * the first rebuild.
   */
  private Object[] items = new Object[0];

  private Color highlightColor;

  private Color backgroundColor = Color.WHITE;

  private Color disabledColor = Color.GRAY;

  private Color borderColor = Color.LIGHT_GRAY;

  private Color accentColor = Color.decode(labels[6]);

  private static final String greenKey = Strings.get("Running");

  private static final String orangeKey = Strings.get("Waiting");

  private static final String redKey = Strings.get("Blocked");

  /**
   * Status colours are static, so every view shares them and the most recently built view sets the
   * values all views use.
   */
  private static Color greenColor;

  private static Color orangeColor;

  private static Color redColor;

  private Color textColor = Color.BLACK;

  private FontMetrics fontMetrics;

  final int INDEX_FIRST = 0;

  final int INDEX_SECOND = 1;

  final int INDEX_THIRD = 2;

  private static String altKey = Strings.get(decodeString(decodeChars("")));

  private static String labelKey = Strings.get(decodeString(decodeChars("")));

  private java.lang.String statusText;

  private Entry source;

  /**
   * True when assertions are off for this class; the checks in buildRows throw AssertionError only
   * when this is false.
   */
  static final boolean assertionsDisabled;

  /**
   * Entries 1 to 3 are BorderLayout position names used by buildLayout; entry 5 is the prefix for
   * the colour keys read in the constructor, and entry 6 is the accent colour parsed by
   * Color.decode.
   */
  private static String[] labels = { decodeString(decodeChars("")),
      "South", "West", "Center",
      decodeString(decodeChars("")), LegendColorListener.PREFIX,
      "#EEF2FA" };

  static {

    assertionsDisabled = !EntryListView.class.desiredAssertionStatus();
  }

  public EntryListView(java.lang.String name, SeriesModel model, java.lang.String source[],
      java.lang.String descr[]) {

    super(name, source, descr);
    final int mode = AbstractInfoPanel.mode;
    // Status colours are re-read from the environment for every new view.
    greenColor = Environment.getColor(labels[5] + greenKey, Color.GREEN);
    orangeColor = Environment.getColor(labels[5] + orangeKey, new Color(250, 175, 100));
    redColor = Environment.getColor(labels[5] + redKey, Color.RED);
    this.model = model;
    active = false;
    buildLayout(name);
    // The listener is added before the entry count is read, so an entry added after this point
    // reaches the view as an event instead of being missed.
    this.model.addListener(this);
    final int count = this.model.getEntryCount();
    if (mode == 0) {
      if (count != 0) {
        // endIndex is exclusive, so the last entry is at count - 1; with 4 entries, lastEntry is
        // entry 3.
        this.entryCount = this.endIndex = count;
        lastEntry = this.model.getEntry(this.endIndex - 1);
        hasData = true;
      }
      this.source = findEntry(Strings.get(labels[0]));
      if (this.source != null) statusText = this.source.getText();
    }
    // The first refresh builds the rows once the layout and the entry range are in place.
    refreshView();
  }

  @Override
  public BaseReader getReader() {

    return getModel();
  }

  @Override
  protected DataSource getModel() {

    return model;
  }

  @Override
  public JComponent getComponent() {

    return mainPanel;
  }

  @Override
  public Dimension getPreferredSize() {

    // A fixed size that matches preferredWidth and preferredHeight, which buildLayout sets to 600
    // and 408.
    return new Dimension(600, 408);
  }

  private void buildLayout(java.lang.String name) {

    mainPanel = new JPanel(new BorderLayout());
    contentPanel = new ContentPanel(this);
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setPreferredSize(getPreferredSize());
    scrollPane = new JScrollPane(contentPanel);
    viewport = scrollPane.getViewport();
    final javax.swing.event.ChangeListener viewportListener = new ViewportListener(this);
    viewport.addChangeListener(viewportListener);
    // Rows only grow downward, so the horizontal scroll bar is never shown.
    scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    leftPane = new LeftPane(this);
    leftPane.setPreferredSize(new Dimension(200, viewHeight));
    leftPane.setMinimumSize(new Dimension(200, viewHeight));
    timeline = new TimelinePanel(this);
    contentPanel.add(leftPane, labels[2]);
    contentPanel.add(timeline, labels[3]);
    rightPane = new FooterBar(this);
    rightPane.setPreferredSize(new Dimension(viewWidth, 30));
    cornerPanel = new JPanel();
    // This spacer sits under the left pane at West, so the footer bar in Center begins near the
    // timeline's left edge.
    cornerPanel.setPreferredSize(new Dimension(201, 30));
    footerPanel = new JPanel(new BorderLayout());
    footerPanel.add(cornerPanel, labels[2]);
    footerPanel.add(rightPane, labels[3]);
    mainPanel.add(scrollPane, labels[3]);
    mainPanel.add(footerPanel, labels[1]);
    preferredWidth = 600;
    preferredHeight = 408;
  }

  @Override
  public JComponent getPanel() {

    // Each call makes a new centred FlowLayout panel and lets the timeline add its legend to it.
    final javax.swing.JPanel panel = new javax.swing.JPanel(new java.awt.FlowLayout(FlowLayout.CENTER, 5, 5));
    timeline.addLegend(panel);
    return panel;
  }

  @Override
  public final void refreshEntries() {

    final int mode = AbstractInfoPanel.mode;
    if (mode == 0) {
      Entry referSource = source;
      // A source that is still valid is kept; a new lookup by name happens only when there is no
      // source or it is no longer valid.
      if (referSource != null && referSource.isValid()) return;
      source = findEntry(Strings.get(labels[0]));
    }
    if (source != null) statusText = source.getText();
  }

  @Override
  public void refreshView() {

    // The modified state is read before buildRows runs. In mode 0 the view repaints only when it
    // was modified; in any other mode it always repaints.
    final boolean modified = isModified();
    if (AbstractInfoPanel.mode == 0) {
      buildRows();
      if (!modified) return;
    }
    getComponent().repaint();
  }

  @Override
  public void dispose() {

    // The listener is removed before the model is disposed, so the view gets no events from a
    // model that is being torn down.
    model.removeListener(this);
    model.dispose();
    refreshSharedView();
  }

  private void buildRows() {

    final int mode = AbstractInfoPanel.mode;
    final ArrayList keys = new ArrayList();
    // Maps a row key to its Row so that a key found in several entries or slots yields only one
    // row.
    final IntMap rows = new IntMap(100, 100);
    for (int i = startIndex; i < endIndex; ++i) {

      final long col0Values[] = model.getColumn(0, i).getValues();
      final long col1Values[] = model.getColumn(1, i).getValues();
      final long col2Values[] = model.getColumn(2, i).getValues();
      final int rowKeys[] = model.getColumn(0, i).getKeys();
      if (mode != 0) {
        if (assertionsDisabled) setRowCount(keys.size());
        items = keys.toArray();
        return;
      }
      if (!assertionsDisabled
          && (col0Values.length != col1Values.length || col0Values.length != col2Values.length)) {
        throw new AssertionError();
      }
      // Slots are scanned from last to first in each entry. The first slot seen with a key creates
      // its row, and the row's name comes from the node in column 0.
      for (int j = col0Values.length - 1; j >= 0; j--) {

        // A slot without any value in all three columns is not expected.
        if (col0Values[j] == 0 && col1Values[j] == 0 && col2Values[j] == 0) {
          if (!assertionsDisabled) throw new AssertionError(labels[4]);
          continue;
        }
        final int key = rowKeys[j];
        if (rows.get(key) == null) {

          final NamedRef namedRow = model.getColumn(0, i).getNode(key);
          final Row row = new Row(this, key, namedRow.getName());
          rows.put(key, row);
          keys.add(row);
        }
      }
    }
    // Collections.sort orders the rows by Row's own comparison, so the list order does not depend
    // on the order of entries or slots.
    Collections.sort(keys);
    if (mode != 0) return;
    // With no rows the content size is left unchanged; with 5 rows contentHeight becomes 5 * 18 =
    // 90.
    if (keys.size() > 0) setRowCount(keys.size());
    items = keys.toArray();
  }

  private void setRowCount(int numberOfRecords) {

    contentHeight = numberOfRecords * 18;
    contentWidth = viewWidth + 5;
    // The content panel is told to update its size after both content fields have been set.
    contentPanel.updateSize();
  }

  /**
   * These static accessors give the panel classes in this package access to the view's private
   * fields and the shared colours.
   */
  static javax.swing.JViewport getViewport(final EntryListView ourInstance) {

    return ourInstance.viewport;
  }

  static boolean hasData(final EntryListView ourInstance) {

    return ourInstance.hasData;
  }

  static ContentPanel getContentPanel(final EntryListView ourInstance) {

    return ourInstance.contentPanel;
  }

  static FontMetrics setFontMetrics(
      final EntryListView ourInstance,
      final java.awt.FontMetrics m) {

    return ourInstance.fontMetrics = m;
  }

  static Object[] getItems(final EntryListView ourInstance) {

    return ourInstance.items;
  }

  static java.lang.String getLabelKey() {

    return labelKey;
  }

  static Color getAccentColor(final EntryListView ourInstance) {

    return ourInstance.accentColor;
  }

  static Color getBackgroundColor(final EntryListView ourInstance) {

    return ourInstance.backgroundColor;
  }

  static Color getTextColor(final EntryListView ourInstance) {

    return ourInstance.textColor;
  }

  static java.awt.FontMetrics getFontMetrics(final EntryListView ourInstance) {

    return ourInstance.fontMetrics;
  }

  static SeriesModel getModelOf(final EntryListView ourInstance) {

    return ourInstance.model;
  }

  static Entry getSource(final EntryListView ourInstance) {

    return ourInstance.source;
  }

  static java.lang.String getStatusText(final EntryListView ourInstance) {

    return ourInstance.statusText;
  }

  static java.lang.String getAltKey() {

    return altKey;
  }

  static Color getHighlightColor(final EntryListView ourInstance) {

    return ourInstance.highlightColor;
  }

  static Color getGreenColor() {

    return greenColor;
  }

  static Color getOrangeColor() {

    return orangeColor;
  }

  static Color getRedColor() {

    return redColor;
  }

  static java.lang.String getGreenKey() {

    return greenKey;
  }

  static java.lang.String getOrangeKey() {

    return orangeKey;
  }

  static java.lang.String getRedKey() {

    return redKey;
  }

  static Color setGreenColor(
      final Color g) {

    return greenColor = g;
  }

  static Color setOrangeColor(
      final Color o) {

    return orangeColor = o;
  }

  static Color setRedColor(
      final Color red) {

    return redColor = red;
  }

  static TimelinePanel getTimeline(final EntryListView ourInstance) {

    return ourInstance.timeline;
  }

  // First stage of the string table decoding: single-character strings get their char flipped.
  private static char[] decodeChars(
      final java.lang.String str) {

    final char chars[] = str.toCharArray();
    if (chars.length == 1) {
      // A one-character string has its char XORed with 0x30 before the second stage; longer and
      // empty strings pass through unchanged.
      chars[0] ^= 0x30;
    }
    return chars;
  }

  // Second stage of the string table decoding: a repeating five-value XOR key.
  private static java.lang.String decodeString(
      final char chars[]) {

    final int n = chars.length;
    for (int i = 0; i < n; ++i) {
      final int key;
      switch (i % 5) {
        case 0:
          key = 85;
          break;
        case 1:
          key = 58;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 112;
          break;
        default:
          key = 48;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // The decoded text is interned, so equal results share one String instance.
    return new String(chars).intern();
  }
}
