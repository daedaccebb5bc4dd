/*
 * Builds the compare view for one data set. It shows a single-column table of the related open
 * data sets that ConnectionTracker finds for the selector's current item, and a group of radio
 * menu items, one per selector item. Choosing a row with executeSelected, or by double-click
 * through TableClickAdapter, publishes a ComparisonPair on the EventBus. setActionButton must run
 * before buildPanel, because building the rows enables or disables that button. buildPanel must
 * run before executeSelected or reset, which use the table it creates. The static disabled flag
 * changes the control flow of most methods.
 */
package com.hp.results.table;

import com.hp.net.core.event.EventBus;
import com.hp.ui.tabs.panel.BaseTabPanel;
import com.hp.b.a.e.a.ui2.BaseTableModel;
import com.hp.platform.core.util.Refreshable;
import com.hp.app.core.util.Strings;
import com.hp.b.a.view.ConnectionTracker;
import com.hp.b.a.view.ComparisonPair;
import com.hp.b.a.view.ItemSelector;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.select.mode.ViewMode;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class RelatedDataSetsPanel implements Refreshable {

  /**
   * All three are localized once in the static block through Strings.get.
   */
  public static String titleText;
  public static String subtitleText;
  public static String buttonText;
  /**
   * Index 0 is the layout constraint, 1 the empty-table message key, 2 the assert message and 3
   * the column-header pattern.
   */
  private static String[] strings;

  private ReportParser dataSet;
  private ItemSelector context;
  private boolean initialized;
  /**
   * Built once by getMenuItems; initialized records that they exist.
   */
  private JRadioButtonMenuItem[] menuItems;
  private JButton actionButton;
  private BaseTableModel tableModel;
  private JTable table;

  // Switches the methods below to their alternate control flow when set.
  public static boolean disabled;

  /**
   * Registers with ConnectionTracker; detach undoes this. The assert runs only when assertions are
   * enabled.
   */
  public RelatedDataSetsPanel(ReportParser dataSet,
      ItemSelector itemSelector) {
    boolean disabled = RelatedDataSetsPanel.disabled;
    this.dataSet = dataSet;
    ConnectionTracker.register(this);
    this.context = itemSelector;
    if (!disabled) {
      assert context != null : strings[2];
      initialized = false;
    }
  }

  /**
   * After this, methods that read dataSet, such as getColumnNames, must not be called.
   */
  public void detach() {
    ConnectionTracker.unregister(this);
    dataSet = null;
  }

  public JComponent createEntryComponent(String title,
      BaseTabPanel tabPanel) {
    ResultSummaryPanel summaryPanel =
      new ResultSummaryPanel(title, tabPanel);
    summaryPanel.populate(dataSet);
    return summaryPanel;
  }

  public void setActionButton(JButton actionButton) {
    this.actionButton = actionButton;
  }

  /**
   * On the first call, builds one radio item per selector item in a shared ButtonGroup, each wired
   * to its index's action. For example, with items A and B and current item B, item 1 is selected.
   * With no current item, no label equals null, so item 0 is selected; at least one item is
   * therefore needed. Later calls only refresh each item's enabled state.
   */
  public JRadioButtonMenuItem[] getMenuItems() {
    boolean disabled = RelatedDataSetsPanel.disabled;
    int len = initialized ? 1 : 0;
    if (!disabled) {
      if (!initialized) {
        boolean isSelected = false;
        String curItemName = null;
        ButtonGroup bg = new ButtonGroup();
        int count = context.getItemCount();
        menuItems = new JRadioButtonMenuItem[count];
        ViewMode curItem =
          context.getCurrentItem();
        if (curItem != null) {
          curItemName = curItem.getName();
        }
        for (int i = 0; i < count; i++) {
          AbstractAction action = context.createAction(i);
          String menuLabel = context.getItemName(i);
          menuItems[i] = new JRadioButtonMenuItem(menuLabel);
          bg.add(menuItems[i]);
          menuItems[i].addActionListener(action);
          menuItems[i].setEnabled(context.canSelect(i));
          if (menuLabel.equals(curItemName)) {
            menuItems[i].setSelected(true);
            isSelected = true;
          }
        }
        if (!isSelected) {
          menuItems[0].setSelected(true);
        }
        initialized = true;
      }
      len = 0;
    }
    // When disabled is set, this returns on the first iteration without touching any item.
    for (int i = len; i < menuItems.length; i++) {
      if (disabled) {
        return menuItems;
      }
      menuItems[i].setEnabled(context.canSelect(i));
    }
    return menuItems;
  }

  /**
   * Selects the radio item whose label matches the current item's name; the ButtonGroup then
   * deselects the others. getMenuItems must have built the items first.
   */
  public void updateSelection() {
    boolean disabled = RelatedDataSetsPanel.disabled;
    int count = context.getItemCount();
    String curItemName = null;
    ViewMode curItem =
      context.getCurrentItem();
    if (disabled || curItem != null) {
      curItemName = curItem.getName();
    }
    for (int i = 0; i < count; i++) {
      String menuLabel = context.getItemName(i);
      if (disabled) {
        break;
      }
      if (menuLabel.equals(curItemName)) {
        menuItems[i].setSelected(true);
      }
    }
  }

  public void executeSelected() {
    // The table is single-selection, so the minimum index is the chosen row; -1 means no row is
    // chosen and falls back to row 0.
    int index = table.getSelectionModel().getMinSelectionIndex();
    if (!disabled && index == -1) {
      index = 0;
    }
    Object elem = table.getValueAt(index, 0);
    ComparisonPair pair =
      new ComparisonPair(dataSet, (ReportParser) elem);
    EventBus.publish(pair);
  }

  /** Clears the choice of a data set to compare with. */
  public void reset() {
    table.clearSelection();
  }

  /**
   * The single-selection mode lets both this class and TableClickAdapter read the chosen row with
   * getMinSelectionIndex.
   */
  public JComponent buildPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    tableModel = new BaseTableModel(getColumnNames(), buildTableData());
    table = new JTable(tableModel);
    panel.add(new JScrollPane(table), strings[0]);
    ListSelectionModel selectionModel = table.getSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.addMouseListener(
        new TableClickAdapter(this, selectionModel));
    return panel;
  }

  /**
   * Formats pattern 3 with the data set's title as {0}.
   */
  public String[] getColumnNames() {
    String header = Strings.get(
        strings[3], new Object[] { dataSet.getTitle() });
    String[] columnNames = new String[] { header };
    return columnNames;
  }

  /**
   * Each related data set becomes one row, so three related sets give a 3x1 array and an enabled
   * button. A null vector gives one row holding the message and a disabled button. A non-null
   * empty vector gives zero rows with the button enabled.
   */
  private Object[][] buildTableData() {
    boolean disabled = RelatedDataSetsPanel.disabled;
    Vector v = ConnectionTracker.findRelated(
        dataSet,
        context.getCurrentItem());
    Object[][] tableData = null;
    if (!disabled) {
      if (v != null) {
        int len = v.size();
        tableData = new Object[len][1];
        Object[] elements = v.toArray();
        for (int i = 0; i < len; i++) {
          tableData[i][0] = elements[i];
        }
        actionButton.setEnabled(true);
        return tableData;
      }
      tableData = new Object[1][1];
      tableData[0][0] = Strings.get(strings[1]);
    }
    actionButton.setEnabled(false);
    return tableData;
  }

  /**
   * Does nothing before buildPanel has created the table. Otherwise it rebuilds header and rows
   * from the current data set and selector item.
   */
  @Override
  public void refresh() {
    JTable currentTable = table;
    if (!disabled) {
      if (currentTable == null) {
        return;
      }
      tableModel =
        new BaseTableModel(getColumnNames(), buildTableData());
      currentTable = table;
    }
    currentTable.setModel(tableModel);
  }

  /**
   * These static accessors let TableClickAdapter read the private fields.
   */
  static JTable getTable(RelatedDataSetsPanel panel) {
    return panel.table;
  }

  static ReportParser getDataSet(RelatedDataSetsPanel panel) {
    return panel.dataSet;
  }

  static {
    String[] strs = new String[4];
    strs[0] = "Center";
    strs[1] = "No other open data set of this kind";
    strs[2] = "no view modes";
    strs[3] = "Open data sets to compare with {0}";
    strings = strs;
    titleText = Strings.get("Compare");
    subtitleText = Strings.get("Choose a data set and click Compare, or double-click it.");
    buttonText = Strings.get("Compare");
  }

  /**
   * Returns arrays of two or more chars unchanged. For a one-char array, that char is XORed with
   * 21 in place.
   */
  private static char[] xorChars(String source) {
    char[] sourceChars = source.toCharArray();
    char[] decoded = sourceChars;
    do {
      if (decoded.length >= 2) {
        return sourceChars;
      }
      sourceChars = decoded;
      decoded = decoded;
    } while (decoded.length == 0);
    sourceChars = decoded;
    decoded[0] = (char) (decoded[0] ^ 21);
    return sourceChars;
  }

  /**
   * XORs each char in place with a key chosen by i mod 5, so the caller's array is changed. It
   * returns the interned result.
   */
  private static String decodeString(char[] encoded) {
    int len = encoded.length;
    int i = 0;
    int len2 = len;
    char[] ciphertext = encoded;
    boolean flag = false;
    if (len <= 1) {
      flag = false;
    } else {
      flag = true;
    }
    while (true) {
      if (flag) {
        if (len2 <= i) {
          return new String(ciphertext).intern();
        }
        flag = false;
        continue;
      }
      char c = ciphertext[i];
      switch (i % 5) {
        case 0:
          c = (char) (c ^ 0x30);
          break;
        case 1:
          c = (char) (c ^ 0x38);
          break;
        case 2:
          c = (char) (c ^ 0x06);
          break;
        case 3:
          c = (char) (c ^ 0x78);
          break;
        default:
          c = (char) (c ^ 0x15);
      }
      ciphertext[i] = c;
      i++;
      if ((len2 = len2) != 0) {
        flag = true;
      } else {
        ciphertext = encoded;
        i = len2;
      }
    }
  }
}
