package com.hp.b.a.e.a.table;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.table.TableModel;

public final class StatsTablePanel extends AbstractTablePanel implements com.hp.monitor.core.util.Refreshable, com.hp.monitor.core.stats.source.StatsListener {

    /** the logger */
    private static Logger logger = com.hp.net.Application.getLogger();

    /** the stats source */
    private com.hp.monitor.core.stats.source.StatsSource statsSource;

    /** column names */
    private static final String[] columnNames;

    /** title */
    private static final String title;

    /** last updated time available ? */
    private boolean hasData = false;

    /** last update time */
    private Date lastUpdated;
    
    /** table row selector */
    private com.hp.monitor.core.ui.view.table.selection.RowSelector tableSelector;

    // Strings.
    private static String[] encodedStrings = {
        "Stopped at {0}",
        "Waiting for data",
        "Last updated {0}",
        fromXorChars(toXorChars("")),
        "stats.qualifiedNames",
        fromXorChars(toXorChars("")),
        "\\.",
    };

    
    /** static initialization */
    static {
        columnNames = new String[]{
            com.hp.app.core.util.Strings.get("Name"),
            com.hp.app.core.util.Strings.get("Share"),
            com.hp.app.core.util.Strings.get("Primary count"),
            com.hp.app.core.util.Strings.get("Primary total"),
            com.hp.app.core.util.Strings.get("Primary peak"),
            com.hp.app.core.util.Strings.get("Secondary count"),
            com.hp.app.core.util.Strings.get("Secondary total"),
            com.hp.app.core.util.Strings.get("Secondary peak"),
        };
        title = com.hp.app.core.util.Strings.get("Statistics");
    }
    
    /**
     * Creates the stats table panel.
     *
     * @param title title of this panel
     * @param source the stats source
     * @param names names passed to the base panel
     * @param descriptions descriptions passed to the base panel
     */
    public StatsTablePanel(String title, com.hp.monitor.core.stats.source.StatsSource source, String[] names, String[] descriptions) {
        super(
                title, columnNames, new double[]{0.3, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1},
                null, names, descriptions);
        statsSource = source;
        rightAligned = false;
        focused = false;
        editable = com.hp.app.core.util.Environment.hasSetting(encodedStrings[4]);
        leftOffsetsEnabled = rightAligned
                ? focused && com.hp.app.core.util.Environment.hasSetting(encodedStrings[3])
                : true;
        hidden = false;
        columnCount = 6;
        initComponents();
        updateColumnWidths();

        statsSource.addStatsListener(this);
        statsSource.addRefreshable(this);

        refreshAction = new RefreshAction(this);
        copyAction = new CopyAction(this);

        table.setSortOrder(2, -1);
        table.setDefaultRenderer(Object.class, new StatsCellRenderer(this));
        table.setCellSelectionEnabled(true);
        table.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this));
        table.getModel().addTableModelListener(new TableModelChangeListener(this));
        table.setToolTipText(com.hp.app.core.util.Strings.get(encodedStrings[5]));
        tableSelector = new com.hp.monitor.core.ui.view.table.selection.RowSelector(table);
        registerListener();
    }

    /**
     * Called when the stats source is refreshed.
     *
     * @see com.hp.monitor.core.util.Refreshable
     */
    @Override
    public void onRefresh() {
        refreshAction.setEnabled(true);
        hasData = true;
        lastUpdated = new Date(statsSource.getTimeWindow().getStart() +
                statsSource.getTimeWindow().getLength());
        reloadRows();
    }

    /**
     * This method returns an array of <code>Action</code>s, which user like
     * to be shown in the menu bar.
     *
     * @return an array of <code>Action</code>s
     */
    @Override
    public Action[] getMenuActions() {        
        return new Action[] {copyAction, exportAction};
    }

    /**
     * Register listener.
     */
    private void registerListener() {
        if (!selection.isEmpty()) {
            // listener must be registered only once
            return;
        }
        PanelListener listener = new PanelListener(this);
        listeners.add(listener);
        selection.add(listener);
    }

    /**
     * Get an <code>Object</code> array of actions for this panel.
     * @return an array of actions.
     */
    @Override
    public Action[] getActions() {
        return new Action[] {
            refreshAction,
            copyAction,
            exportAction
        };
    }

    /**
     * Called when the stats source is updated.
     */
    @Override
    public void onUpdate(long time) {
    }

    /**
     * Re-load rows.
     */
    @Override
    public synchronized void reloadRows() {
        Hashtable map = statsSource.getStatsTable();

        // Populate table.
        Iterator it = map.keySet().iterator();
        tableModel.setRowCount(0);

        while (it.hasNext()) {
            com.hp.b.a.model.Node node =
                (com.hp.b.a.model.Node) it.next();
            com.hp.monitor.core.stats.source.NodeStats stats = (com.hp.monitor.core.stats.source.NodeStats)
                    map.get(node);
            Long primaryCount = new Long(stats.getPrimaryCount());
            Long secondaryCount = new Long(stats.getSecondaryCount());
            Long primaryTotal = new Long(stats.getPrimaryTotal());
            Long secondaryTotal = new Long(stats.getSecondaryTotal());
            Long primaryPeak = new Long(stats.getPrimaryPeak());
            Long secondaryPeak = new Long(stats.getSecondaryPeak());
            
            if (!(primaryCount > 0))
            {
            	continue;
            }

            if (!(secondaryCount > 0)){
            	continue;
            }

            Vector values = new Vector();

            if (editable)
                values.add(node.qualify(true));
            else
                values.add(node.qualify(false));

            values.add(new Double((double)stats.getPrimaryCount()
                    /(double)statsSource.getTotalCount()));
            values.add(primaryCount);
            values.add(primaryTotal);
            values.add(primaryPeak);
            values.add(secondaryCount);
            values.add(secondaryTotal);
            values.add(secondaryPeak);
            tableModel.addRow(values);
        }

        // Inform user about the state of the table.
        if (map.size() > 0 && hasData && view != null) {
            view.setStatus(
                com.hp.app.core.util.Strings.get(encodedStrings[2],
                new Object[]{DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.LONG,
                com.hp.net.Application.getLocale()).format(
                lastUpdated)}));
            updateColumnWidths();
            getHeader().repaint();
            return;
        }

        if (refreshAction.isEnabled() && view != null)
            view.setStatus(
                com.hp.app.core.util.Strings.get(encodedStrings[1]));
        updateColumnWidths();
        getHeader().repaint();
    }

    /**
     * Called when the stats source stops to be refreshed.
     *
     * @see com.hp.monitor.core.util.Refreshable
     */
    @Override
    public void onStop() {
        refreshAction.setEnabled(false);

        if (view != null)
            view.setStatus(
            com.hp.app.core.util.Strings.get(encodedStrings[0],
                       new Object[]{DateFormat.getDateTimeInstance(
                                    DateFormat.SHORT, DateFormat.LONG,
                                    com.hp.net.Application.getLocale()).format(
                            new Date(statsSource.getTimeWindow().getStart() +
                                     statsSource.getTimeWindow().getLength()))}));
    }

    /**
     * This method is called when this object is no longer used.
     */
    @Override
    public void dispose() {
        statsSource.removeListener(this);
        statsSource.dispose();
        super.dispose();
    }

    /**
     * This method returns the stats source.
     *
     * @return stats source
     */
    @Override
    public com.hp.profiler.analysis.metrics.data.BaseReader getReader() {
        return statsSource;
    }

    /**
     * Get a List of the item's object.
     *@return list of items 
     */
    @Override
    protected List listChildren() {
        return statsSource.getEntries();
    }

    /**
     * This method returns the component of this panel.
     *
     * @return the component, always null
     */
    @Override
    public JComponent getComponent() {
        return createComponent();
    }

    /**
     * Save the table's data into a PrintWriter
     * @param writer writer
     * @return always null
     */
    @Override
    public String exportTo(PrintWriter writer) {
        String str = statsSource.getDescription();

        if (str != null) {
            str = label + ' ' + str;
        } else
            str = label;
        writer.println(str);
        com.hp.report.table.RowKey[] keys = table.getRowKeys();
        TableModel model = tableModel;

        for (com.hp.report.table.RowKey key :keys) {
            StringBuffer buf = new StringBuffer(120);
            NumberFormat nf =
                    NumberFormat.getIntegerInstance(
                            com.hp.net.Application.getLocale());
            buf.append(com.hp.monitor.core.stats.source.TextPadding.pad((nf.format(
            		(Long) model.getValueAt(key.getRow(), 2)))));
            buf.append(com.hp.monitor.core.stats.source.TextPadding.pad(nf.format(
            		(Long) model.getValueAt(key.getRow(), 3))));
            nf = NumberFormat.getPercentInstance(com.hp.net.Application.getLocale());
            nf.setMinimumFractionDigits(3);
            nf.setMaximumFractionDigits(3);
            buf.append(com.hp.monitor.core.stats.source.TextPadding.pad(
            		nf.format(
            		(Double) model.getValueAt(key.getRow(), 1))));
            str = (String) model.getValueAt(key.getRow(), 0);
            if (!editable)
            {
                String []item=str.split(encodedStrings[6]);
                str=item[item.length-1];
            }

            buf.append("\t" + str);
            
            writer.println(buf.toString());
        }

        writer.flush();
        writer.close();
        
        return null;
    }

    private void initComponents()
    {
    }

    /**
     * Recomputes the column widths and text offsets.
     */
    private void updateColumnWidths() {
        // Determine name and value column widths.
        if (itemCount == 0) {
            return;
        }
        labelMetrics = table.getFontMetrics(PLAIN_FONT);
        headerMetrics = table.getFontMetrics(BOLD_FONT);
        valueMetrics = table.getFontMetrics(CODE_FONT);
        labelWidths = new int[itemCount];
        if (leftOffsetsEnabled)
            leftOffsets = new int[itemCount];
        if (hidden)
            rightOffsets = new int[itemCount];
        positions = new int[itemCount];
        int maxWidth = valueMetrics.stringWidth(labels[0]);
        labelWidths[0] = maxWidth;
        minValue = values[0];
        maxValue = values[0];
        for (int index = 0; index < itemCount; index++) {
            if (values[index] < minValue)
                minValue = values[index];
            if (values[index] > maxValue)
                maxValue = values[index];
            int labelWidth = valueMetrics.stringWidth(labels[index]);

            labelWidths[index] = labelWidth;
            if (labelWidth > maxWidth)
                maxWidth = labelWidth;
        }
        if (minValue > 0)
            minValue = 0;
        maxWidth += 4;
        nameColumnWidth = maxWidth;
        nameColumnWidth = rightAligned ? nameColumnWidth : 0;
        valueColumnWidth = nameColumnWidth;

        int maxLeftOffset = 0;

        for (int index = 0; index < itemCount; index++) {
            if (rightAligned)
                labelWidths[index] = 8 + maxWidth -
                        labelWidths[index];
            if (leftOffsetsEnabled)
                leftOffsets[index] = 8 + nameColumnWidth -
                        leftOffsets[index];
            if (hidden)
                rightOffsets[index] = 8 + nameColumnWidth + 3;
            int leftWidth = labelMetrics.stringWidth(leftTexts[index]);
            positions[index] = 8 + valueColumnWidth + 3 +
                    leftWidth;
            int rightWidth = headerMetrics.stringWidth(
                    rightTexts[index]);

            rightWidth += leftWidth;
            if (rightWidth > maxLeftOffset)
                maxLeftOffset = rightWidth;
        }
        preferredHeight = 3 + itemCount * 16;
        preferredWidth = 8 + valueColumnWidth + 3 + maxLeftOffset;
        table.revalidate();
    }
    
    /**
     * No component is created for this panel.
     *
     * @return always null
     */
    private JComponent createComponent() {

        return null;
    }


    /** Action to refresh this chart. */
    private Action refreshAction;
    
    /** a single copy action for the chart */
    private Action copyAction;
    
    /** export action for the chart */
    private Action exportAction = new ExportAction(this);

    /** number of columns */
    private int columnCount;

    /** width of the name column */
    private int nameColumnWidth;

    /** width of the value column */
    private int valueColumnWidth;

    /** labels */
    private String[] labels;

    /** left texts to be displayed */
    private String[] leftTexts;

    /** right texts to be displayed */
    private String[] rightTexts;

    /** values */
    private long[] values;

    /** offsets */
    private int[] leftOffsets;

    /** right offsets */
    private int[] rightOffsets;

    /** drawing position of each text, which is the beginning of the text */
    private int[] positions;

    /** drawing position of each label */
    private int[] labelWidths;

    /** right aligned ? */
    private boolean rightAligned;

    /** with right alignment, allows the left offsets when the environment flag is set */
    private boolean focused;

	/** accessor for the copy action */
	static Action getCopyAction(StatsTablePanel instance)
	{
		return instance.copyAction;
	}

	/** accessor for the export action */
	static Action getExportAction(StatsTablePanel instance)
	{
		return instance.exportAction;
	}

	/** accessor for the row selector */
	static com.hp.monitor.core.ui.view.table.selection.RowSelector getTableSelector(StatsTablePanel instance)
	{
		return instance.tableSelector;
	}

	/** accessor for the stats source */
	static com.hp.monitor.core.stats.source.StatsSource statsSourceOf(
			StatsTablePanel instance)
	{
		return instance.statsSource;
	}
	
	/** accessor for the title */
	static String getTitle()
	{
		return title;
	}

	/**
	 * Converts the string to chars; a single character is masked.
	 * 
	 * @param s
	 *            the string to convert.
	 * @return the chars.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}

		return chars;
	}

	/**
	 * Decode the chars with a rotating XOR key.
	 * 
	 * @param chars
	 *            the char array to decode.
	 * @return the string.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];

			switch (i % 5) {
			case 0:
				c ^= 82;

				break;

			case 1:
				c ^= 40;

				break;

			case 2:
				c ^= 48;

				break;

			case 3:
				c ^= 68;

				break;

			default:
				c ^= 23;
			}

			chars[i] = c;
		}

		return new String(chars).intern();
	}
	
}
