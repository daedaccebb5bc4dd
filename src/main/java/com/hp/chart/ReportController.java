/*
 * Builds and refreshes the Swing views for one ReportItem: a summary chart, a rows view, three
 * GC-share bars and a table of related reports to compare with. The constructor takes the report's
 * Flags model and can subscribe a ModelListener to it; release removes that subscription. update
 * recalculates the model, pushes its rows into the ReportPanel and rebuilds the bars. buildPanel
 * and refresh fill the comparison table from ConnectionTracker, and sendSelection opens a
 * GcLogComparison. Calls must come in order: setExportButton before buildPanel, createChartView
 * before update, and buildPanel before refresh or sendSelection.
 */
package com.hp.chart;

import com.hp.chart.listener.ListenerSubscription;
import com.hp.chart.listener.ModelSubscription;
import com.hp.net.Application;
import com.hp.app.core.util.Strings;
import com.hp.b.a.view.ConnectionTracker;
import com.hp.platform.core.util.Refreshable;
import com.hp.ui.tabs.panel.BaseTabPanel;
import com.hp.ui.tabs.panel.DataSetWindow;
import com.hp.b.a.e.a.ui2.BaseTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The report of one GC log: its summary (ReportPanel and the bars of the share of the run
 * spent in GC), its details, and the other open logs of its JVM to compare it with; it shows
 * the log's figures again when they change.
 */
public class ReportController
  implements Refreshable
{
  public static final String summaryTitle = Strings.get(1, "GC Summary");
  public static final String refreshText = Strings.get(1, "Refresh");
  public static final String detailsTitle = Strings.get(1, "GC Details");
  public static final String compareTitle = Strings.get(1, "Compare");
  public static final String compareButtonText = Strings.get(1, "Compare");
  public static final String compareHint = Strings.get(1, "Choose the logs to compare with this one, then Compare.");
  public static final String comparisonTitle = Strings.get(1, "Comparison");
  public static final String legendText = Strings.get(1, decode(toChars("")));
  public static String messageText = Strings.get(1, decode(toChars("")));
  public static String restOfRunText = Strings.get(1, "The rest of the run");
  public static String gcTimeText = Strings.get(1, "Time in GC");
  public static String fullGcTimeText = Strings.get(1, "Time in System.gc() or Full GC");
  private JFrame frame;
  private ReportItem report;
  private JButton exportButton;
  private Flags model;
  private ReportPanel summaryView;
  /**
   * The listener gets this controller, so model events can reach it through the package-level
   * accessors near the end of the class.
   */
  private ModelSubscription subscription = new ListenerSubscription(new ModelListener(this));
  
  /**
   * Enabled or disabled on each update, following model.isRefreshable().
   */
  private Action refreshAction = new RefreshAction(this, refreshText);
  private JTable table;
  private BaseTableModel tableModel;
  /**
   * Width and height applied to each of the three bars as both preferred and minimum size in
   * updateBars.
   */
  private int barWidth = 160;
  
  private int barHeight = 36;
  
  /**
   * The three bars are kept as fields and refilled on each update rather than recreated, so
   * layoutBars re-adds the same instances.
   */
  private JPanel firstPanel = new JPanel();
  
  private JPanel secondPanel = new JPanel();
  
  private JPanel thirdPanel = new JPanel();
  
  private JLabel firstLabel = new JLabel();
  
  private JLabel secondLabel = new JLabel();
  
  private JLabel thirdLabel = new JLabel();
  
  private JLabel firstSpacerLabel = new JLabel("");
  
  private JLabel secondSpacerLabel = new JLabel("");
  
  private FlowLayout flowLayout = new FlowLayout();
  
  /**
   * Index 0 is the BorderLayout centre constraint; index 3 is the placeholder row for an empty
   * table; index 11 prefixes the table header.
   */
  private static String[] labels = {
    "Center", decode(toChars("")), decode(toChars("")), "No other open GC log of this JVM", " share of ", ": ", decode(toChars("")), "Time in ", "Full GC", "System.gc()", "GC", "Logs to compare with " };
  
  /**
   * Afterwards model and report are null, so no method that reads them may run, and a second
   * release call would fail on the null model.
   */
  public void release()
  {
    ConnectionTracker.unregister(this);
    report = null;
    model.removeSubscription(subscription);
    model = null;
  }
  
  public ReportController(JFrame frame, ReportItem report, boolean withSubscription)
  {
    this.frame = frame;
    this.report = report;
    model = report.getFlags();
    
    // Without a subscription the views change only when update or refresh is called directly.
    if (withSubscription)
      model.addSubscription(subscription);
  }
  
  public void setExportButton(JButton button) {
    exportButton = button;
  }
  
  public Flags getModel() {
    return model;
  }
  
  public JComponent createView(String axisTitle, BaseTabPanel panel)
  {
    ToolbarTablePanel tablePanel = new ToolbarTablePanel(axisTitle, panel);
    
    // The table panel gets the model's collection and memory rows once; later model changes are
    // not pushed here by update.
    tablePanel.setData(model.getCollectionRows(), model.getMemoryRows());
    tablePanel.clearTables();
    
    return tablePanel;
  }
  
  public JComponent createChartView(String barLabelText) {
    summaryView = new ReportPanel(barLabelText);
    // Assigns summaryView before update, which needs it.
    update();
    return summaryView;
  }
  
  public void update() {
    // Recalculation must come first so that the rows, date and totals read below are current.
    model.recalculate();
    
    Object[][] pauseRows = model.getPauseRows();
    Object[][] heapRows = model.getHeapRows();
    Object[][] figureRows = model.getFigureRows();
    
    Date date = null;
    
    if (model.hasDate())
    {
      date = model.getDate();
    }
    
    summaryView.showReport(pauseRows, heapRows, figureRows, date);
    // Bars go into the panel's bottomPanel, replacing whatever it held.
    updateBars(summaryView.bottomPanel);
    refreshAction.setEnabled(model.isRefreshable());
    summaryView.clearTables();
  }
  
  public JComponent buildPanel() {
    JPanel panel = new JPanel();
    
    panel.setLayout(new BorderLayout());
    
    // The export button is set inside buildTableData, so setExportButton must have been called
    // first.
    tableModel = new BaseTableModel(getColumnNames(), buildTableData());
    
    table = new JTable(tableModel);
    panel.add(new JScrollPane(table), labels[0]);
    
    return panel;
  }
  
  private Object[][] buildTableData()
  {
    Vector related = ConnectionTracker.getRelated(report);
    Object[][] data = null;
    int count = related.size();
    
    // With no related reports the table shows one placeholder row and the export button is
    // disabled, so the table never has zero rows.
    if (related.size() != 0)
    {
      data = new Object[count][1];
      Object[] items = related.toArray();
      
      for (int i = 0; i < count; i++)
      {
        data[i][0] = items[i];
      }
      
      exportButton.setEnabled(true);
    }
    else
    {
      data = new Object[1][1];
      data[0][0] = labels[3];
      exportButton.setEnabled(false);
    }
    
    return data;
  }
  
  public String[] getColumnNames() {
    // The single column's header names this report.
    return new String[] { labels[11] + report.toString() };
  }
  
  private void updateSummary(double firstMetric, String firstMetricName, Color firstMetricColor, double secondMetric, String secondMetricName, Color secondaryMetricColor)
  {
    String[] labelText = { "", labels[6] };
    String[] labelToolTip = { "", labels[6] };
    
    // Locale-aware with at most two decimals; for example 12.3456 is shown as 12.35 in an English
    // locale.
    NumberFormat nf = NumberFormat.getNumberInstance(Application.getLocale());
    nf.setMaximumFractionDigits(2);
    
    // The second bar below uses labelToolTip[0] as its text, so both arrays supply visible labels.
    labelText[0] = (labels[7] + firstMetricName + labels[5] + nf.format(firstMetric) + "%");
    
    labelToolTip[0] = (labels[7] + secondMetricName + labels[5] + nf.format(secondMetric) + "%");
    
    // Share of all GC time taken by the second kind; with 5% in GC and 2% in the second kind it
    // reads 40%, and 0% when there is no GC time.
    String statsText = secondMetricName + labels[4] + firstMetricName + labels[5] + nf.format(firstMetric > 0 ? 100.0D * secondMetric / firstMetric : 0) + "%";
    
    fillBar(firstPanel, firstMetric / 100.0D, firstMetricColor, gcTimeText, HexColors.parseColor(ChartMarkers.restColor), restOfRunText, labelText[0], firstLabel);
    
    fillBar(secondPanel, secondMetric / 100.0D, secondaryMetricColor, fullGcTimeText, HexColors.parseColor(ChartMarkers.restColor), restOfRunText, labelToolTip[0], secondLabel);
    
    // The third bar compares the two GC times with each other rather than with the whole run; the
    // 5% and 2% case gives a ratio of 0.4.
    fillBar(thirdPanel, firstMetric > 0 ? secondMetric / firstMetric : 0, secondaryMetricColor, fullGcTimeText, firstMetricColor, gcTimeText, statsText, thirdLabel);
  }
  
  /**
   * Rebuilds the bar from scratch each time: a top row split by ProportionLayout with the given
   * ratio, and the shared label below.
   */
  private void fillBar(JPanel bar, double ratio, Color firstColor, String firstColorToolTip, Color secondColor, String secondColorToolTip, String labelTip, JLabel label)
  {
    bar.removeAll();
    bar.setLayout(new GridLayout(2, 1));
    JPanel newPanel = new JPanel();
    
    newPanel.setLayout(new ProportionLayout(ratio));
    
    // These locals shadow the firstPanel and secondPanel fields; they are the two coloured parts
    // inside one bar.
    JPanel firstPanel = new JPanel();
    firstPanel.setBackground(firstColor);
    firstPanel.setToolTipText(firstColorToolTip);
    JPanel secondPanel = new JPanel();
    secondPanel.setBackground(secondColor);
    secondPanel.setToolTipText(secondColorToolTip);
    
    newPanel.add(labels[2], firstPanel);
    newPanel.add(labels[1], secondPanel);
    
    bar.add(newPanel);
    // A Swing component has one parent, so adding the reused label moves it here from its previous
    // position.
    bar.add(label);
    
    label.setText(labelTip);
    label.setToolTipText(labelTip);
  }
  
  private void layoutBars(JPanel panel) {
    // Clears the panel first, so repeated updates do not accumulate copies of the bars.
    panel.removeAll();
    panel.setLayout(flowLayout);
    panel.add(firstPanel);
    panel.add(secondPanel);
    panel.add(thirdPanel);
  }
  
  private void updateBars(JPanel bottomPanel) {
    secondLabel.setSize(barWidth, barHeight);
    // Clamping to Double.MIN_VALUE prevents division by zero when the total is 0; zero GC times
    // then give 0%.
    double total = Math.max(model.getTotal(), Double.MIN_VALUE);
    double pauseTime = model.getPauseTime();
    double systemGcTime = model.getSystemGcTime();
    double fullGcTime = model.getFullGcTime();
    // Picks which kind to show as the second metric: with 4 s of Full GC and 3 s of System.gc(), 3
    // exceeds half of 4, so System.gc() is shown.
    if (systemGcTime > 0.5D * fullGcTime)
    {
      String firstMetricName = labels[10];
      String secondMetricName = labels[9];
      Color secondMetricColor = HexColors.parseColor(ChartMarkers.kindColors[16]);
      
      // Times become percentages of the total; 10 s of pauses in a 200 s total gives 5.
      updateSummary(pauseTime / total * 100.0D, firstMetricName, HexColors.parseColor(ChartMarkers.gcColor), systemGcTime / total * 100.0D, secondMetricName, secondMetricColor);
    }
    else
    {
      String firstMetricName = labels[10];
      String secondMetricName = labels[8];
      Color secondMetricColor = HexColors.parseColor(ChartMarkers.kindColors[17]);
      
      updateSummary(pauseTime / total * 100.0D, firstMetricName, HexColors.parseColor(ChartMarkers.gcColor), fullGcTime / total * 100.0D, secondMetricName, secondMetricColor);
    }
    
    firstPanel.setPreferredSize(new Dimension(barWidth, barHeight));
    firstPanel.setMinimumSize(new Dimension(barWidth, barHeight));
    
    secondPanel.setPreferredSize(new Dimension(barWidth, barHeight));
    secondPanel.setMinimumSize(new Dimension(barWidth, barHeight));
    
    thirdPanel.setPreferredSize(new Dimension(barWidth, barHeight));
    thirdPanel.setMinimumSize(new Dimension(barWidth, barHeight));
    
    layoutBars(bottomPanel);
  }
  
  public void sendSelection() {
    int count = table.getRowCount();
    List reports = new ArrayList();
    
    // Nothing is compared when the table has no rows.
    if (count <= 0) {
      return;
    }
    
    // With a single row that row is compared directly and no selection is needed.
    if (count == 1)
    {
      ReportItem only = (ReportItem)table.getValueAt(0, 0);
      reports.add(report);
      reports.add(only);
    }
    else {
      int[] selected = table.getSelectedRows();
      // With several rows the user must select at least one; otherwise nothing opens.
      if (selected.length == 0) {
        return;
      }
      // This report always comes first in the list, followed by the compared reports in selection
      // order.
      reports.add(report);
      
      for (int i = 0; i < selected.length; i++) {
        ReportItem compared = (ReportItem)table.getValueAt(selected[i], 0);
        reports.add(compared);
      }
    }
    DataSetWindow.show(new GcLogComparison(reports));
  }
  
  @Override
  public void refresh()
  {
    // Rebuilds the table data from the current related reports, which also re-evaluates whether
    // the export button is enabled.
    tableModel = new BaseTableModel(getColumnNames(), buildTableData());
    
    table.setModel(tableModel);
  }
  
  private void updateTitle() {
    // The window title is the model's text followed by its suffix.
    frame.setTitle(model.toString() + model.getTitleSuffix());
  }
  
  // package-level access to private state
  static ReportPanel summaryViewOf(ReportController panel) {
    return panel.summaryView;
  }
  
  static void updateTitleOf(ReportController panel) {
    panel.updateTitle();
  }
  
  static Flags modelOf(ReportController panel) {
    return panel.model;
  }
  
  // strings shorter than two characters get their first character flipped
  private static char[] toChars(String text)
  {
    // Returns the array unchanged unless it holds exactly one character; that one character is
    // XORed with 8 in place.
    char[] chars = text.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length != 1) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 8;
    return chars;
  }
  
  // XOR-decodes the characters with a five-step repeating key
  private static String decode(char[] chars)
  {
    // Each character is XORed with a key picked by its position modulo 5, and the result is
    // interned; an empty array yields an empty string.
    int index = 0;
    if (chars.length > 0) do {
      int key;
      switch (index % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 8;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
