/*
 * Builds two key/value tables from a ReportParser. populate fills topRows (four rows, or five when
 * the report has a unit) and bottomRows (always eight), then hands each array to its table model,
 * which reads cells straight from these package-visible fields. The panel stacks a heading and a
 * table for each set vertically and offers one export action, both as an action and as a toolbar
 * button. printReport writes both sets as text with keys padded to cached widths. populate must
 * run before the tables are read or printReport is called, because the row arrays are null until
 * then.
 */
package com.hp.results.table;

import com.hp.chart.BasePanel;
import com.hp.chart.CellValue;
import com.hp.chart.ChartTableBase;
import com.hp.chart.HeadingLabel;
import com.hp.jmeter.binary.ReportParser;
import com.hp.ui.tabs.panel.BaseTabPanel;
import com.hp.app.core.util.Strings;
import com.hp.platform.core.api.Presenter;

import java.awt.Component;
import java.io.PrintWriter;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/*
 * Panel which shows two summary tables built from the supplied report
 * and can export them as text.
 */
public class ResultSummaryPanel extends BasePanel{

    /**
     * Both tables are created once in the constructor and refilled by each populate call.
     */
    protected ChartTableBase topTable;
    protected ChartTableBase bottomTable;

    /**
     * Cached padded key widths for text export; zero means not yet computed.
     */
    private int topKeyWidth = 0;
    private int bottomKeyWidth = 0;

    /**
     * Read directly by TopTableModel; typed Object because the unit row's value is a CellValue
     * rather than a String.
     */
    Object[][] topRows;
    /**
     * Read directly by BottomTableModel; holds eight key/value rows after populate.
     */
    String[][] bottomRows;

    /**
     * Label texts are addressed by the index in each trailing comment. The constructor and
     * populate use these indices, so inserting or reordering entries shifts every label.
     */
    private static String[] encodedStrings = {
        "Heap objects",//0
        "Instances",//1
        "Unit: ",//2
        "; average {0} bytes an object",//3
        "Largest object (bytes)",//4
        "Live objects",//5
        "Classes",//6
        "{0} bytes",//7
        "Time stamp",//8
        "Duration",//9
        "Status",//10
        "not recorded",//11
        "Program start recorded",//12
        "",//13
        "Arrays",//14
        "Threads",//15
        "Unit",//16
        "Methods",//17
        "summary",//18
        "Property",//19
        "Value"
    };//20

    /**
     * Section headings, translated once when the class loads and shared by the on-screen headings
     * and the text export.
     */
    private static String topLabel;
    private static String bottomLabel;

    static {    
        topLabel = Strings.get("Data set");
        bottomLabel = Strings.get("Contents");
    }

    public ResultSummaryPanel(String name, BaseTabPanel pa) {
        super(name, pa);

        // Both tables share the same two headings and a 0.3/0.7 split between the key and value
        // columns.
        String[] keys = new String[]{Strings.get(encodedStrings[19]), 
                                 Strings.get(encodedStrings[20])};
        double[] widths = new double[]{0.3, 0.7};

        topTable = new TopTableModel(this);
        topTable.setColumnHeadings(keys);
        topTable.setColumnWidths(widths);

        bottomTable = new BottomTableModel(this);
        bottomTable.setColumnHeadings(keys);
        bottomTable.setColumnWidths(widths);

        // Children are stacked top to bottom in add order: heading, top table, heading, bottom
        // table.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(new HeadingLabel(topLabel));
        add(topTable);
        add(new HeadingLabel(bottomLabel));
        add(bottomTable);
        // The component name uses entry 18 as is, without passing it through Strings.get.
        setName(encodedStrings[18]);

    }

    /**
     * Populate top/bottom summary tables with info from given report.
     * @see com.hp.chart.BasePanel#populate(com.hp.jmeter.binary.ReportParser)
     */
    public void populate(ReportParser rep) {

        // Two fixed decimals for byte figures; for example, 1234.5 becomes 1,234.50 in an English
        // locale.
        NumberFormat format = NumberFormat.getInstance();

        format.setMinimumFractionDigits(2);

        format.setMaximumFractionDigits(2);

        // some reports may have no unit

        String unit = rep.getUnit();

        boolean hasUnit = unit != null && unit.length() > 0;

        // The row count must match the writes below: Status, Program start, Time stamp and
        // Duration, plus Unit only when a unit is present.
        int nrows = hasUnit ? 5 : 4;

        topRows = new Object[nrows][2];
        bottomRows = new String[8][2];

        int i = 0;

        topRows[i][0] = Strings.get(encodedStrings[10]);

        topRows[i++][1] = rep.getStatus();

        topRows[i][0] = Strings.get(encodedStrings[12]);

        topRows[i++][1] = Strings.get(rep.hasStart() ? "yes" : "no");

        topRows[i][0] = Strings.get(encodedStrings[8]);

        topRows[i++][1] = rep.getLabel();

        // i stays at 3 here and advances only when a unit row follows. With a unit the last index
        // is 4, and without one it is 3, matching nrows.
        topRows[i][0] = Strings.get(encodedStrings[9]);

        topRows[i][1] = rep.getFormattedStart();

        if(hasUnit) {

            i++;

            topRows[i][0] = Strings.get(encodedStrings[16]);

            // The unit row holds a CellValue built from the unit and from a text joining entry 2,
            // the unit and entry 13, instead of a plain string.
            topRows[i][1] = new CellValue(unit, null, false, encodedStrings[2] + unit + encodedStrings[13]);
        }

        // Bottom rows are written in a fixed order at indices 0 to 7; the last write does not
        // advance i.
        i = 0;

        bottomRows[i][0] = Strings.get(encodedStrings[5]);

        // When the primary section is missing, the row shows entry 11 instead of a total.
        if(rep.getPrimary() != null) {
            bottomRows[i++][1] = Strings.get(encodedStrings[7], new Object[] { 
                format.format(rep.getPrimary().getTotal()) });
        } else {
            bottomRows[i++][1] = Strings.get(encodedStrings[11]);
        }

        bottomRows[i][0] = Strings.get(encodedStrings[0]);

        String details;

        if(rep.getDetails() == null) {
            details = Strings.get(encodedStrings[11]);
        } else {
            details = Strings.get(encodedStrings[7],
                new Object[] {
                    format.format(rep.getDetails().getTotalSize()) });
            // The average is appended only when it is positive, so a zero or negative average
            // leaves just the formatted total.
            float average = rep.getDetails().getAverage();
            if(average > 0f) {
                details = details + Strings.get(encodedStrings[3],
                    new Object[] {
                        format.format(average) });
            }
        }

        bottomRows[i++][1] = details;

        // Counts use a default format without the two forced decimals used for byte figures.
        NumberFormat intFormat = NumberFormat.getInstance();

        bottomRows[i][0] = Strings.get(encodedStrings[17]);

        bottomRows[i++][1] = intFormat.format(rep.getMatchCount());

        bottomRows[i][0] = Strings.get(encodedStrings[15]);

        bottomRows[i++][1] = rep.getRules() != null ? intFormat.format(rep.getRules().length) : Strings.get(encodedStrings[11]);

        // This row and the three after it depend on the details section. When it is null, each
        // shows entry 11 and the report's getter is not called.
        bottomRows[i][0] = Strings.get(encodedStrings[4]);

        bottomRows[i++][1] = rep.getDetails() == null ? Strings.get(encodedStrings[11]) : intFormat.format(rep.getMaximum());

        bottomRows[i][0] = Strings.get(encodedStrings[6]);

        bottomRows[i++][1] = rep.getDetails() == null ? Strings.get(encodedStrings[11]) : intFormat.format(rep.getColCount());

        bottomRows[i][0] = Strings.get(encodedStrings[1]);

        bottomRows[i++][1] = rep.getDetails() == null ? Strings.get(encodedStrings[11]) : intFormat.format(rep.getStart());

        bottomRows[i][0] = Strings.get(encodedStrings[14]);

        bottomRows[i][1] = rep.getDetails() == null ? Strings.get(encodedStrings[11]) : intFormat.format(rep.getEnd());

        // Each table receives its array and then refreshes; the models keep reading the same
        // arrays the panel holds.
        topTable.setData(topRows);

        topTable.updateTable();

        bottomTable.setData(bottomRows);

        bottomTable.updateTable();

    }

    // widest key of each table plus two characters of padding, used by text export
    private void computeKeyWidths() {

        // Widths are computed only while still zero, so once set they are kept across later
        // populate calls. For example, a 6-character key gives a width of 8.
        if(topKeyWidth == 0) {

            for(int i = 0; i < topRows.length; i++) {

                // Keys in topRows are always Strings, so the cast holds; only the value column may
                // hold a CellValue.
                int len = ((String) topRows[i][0]).length() + 2;

                if(len > topKeyWidth) topKeyWidth = len;

            }
        }

        if(bottomKeyWidth != 0) return;

        for(int i = 0; i < bottomRows.length; i++) {

            int len = bottomRows[i][0].length() + 2;

            if(len > bottomKeyWidth) bottomKeyWidth = len;

        }

    }

    @Override
    public Action[] getActions() {
        return new Action[] { 
                exportAction };
    }

    @Override
    public void addToolbarButtons(JToolBar tb) {

        JButton button = new JButton(exportAction);

        // When an icon is present, the text is cleared so the button shows only the icon.
        if(button.getIcon() != null) button.setText("");

        tb.add(button);

    }

    @Override
    public void printReport(PrintWriter w, String tab) {

        // Only the top width is checked, but computeKeyWidths fills both.
        if(topKeyWidth == 0) {

            computeKeyWidths();
        }

        // Output starts with the caller's tab text, a blank line, then the top heading.
        w.println(tab);

        w.println();

        w.println(topLabel);

        for(int i = 0; i < topRows.length; i++) {

            printRow(w, (String) topRows[i][0], topKeyWidth);

            // println(Object) prints the unit row's CellValue through its toString.
            w.println(topRows[i][1]);

        }

        w.println();

        w.println(bottomLabel);

        for(int i = 0; i < bottomRows.length; i++) {

            printRow(w, bottomRows[i][0], bottomKeyWidth);

            w.println(bottomRows[i][1]);

        }

    }

    @Override
    public boolean isPrintable() {
        return true;
    }

    /**
     * Each of these helpers returns the panel's own component, title or presenter, so both table
     * models report the same values as the panel.
     */
    static Component topComponent(ResultSummaryPanel panel) {
        return panel.getComponent();
    }

    static String topTitle(ResultSummaryPanel panel) {
        return panel.getTitle();
    }

    static Presenter topPresenter(ResultSummaryPanel panel) {
        return panel.getPresenter();
    }

    static Component bottomComponent(ResultSummaryPanel panel) {
        return panel.getComponent();
    }

    static String bottomTitle(ResultSummaryPanel panel) {
        return panel.getTitle();
    }

    static Presenter bottomPresenter(ResultSummaryPanel panel) {
        return panel.getPresenter();
    }

    private static char[] toCharsXor(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decodeString(char[] strToDecode) {
        for (int i = 0; i < strToDecode.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 18;
                    break;
            }
            strToDecode[i] ^= key;
        }
        return new String(strToDecode).intern();
    }
}
