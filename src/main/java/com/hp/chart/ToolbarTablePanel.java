package com.hp.chart;

import com.hp.ui.tabs.panel.BaseTabPanel;

import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

import com.hp.net.LogFactory;
import com.hp.app.core.util.Strings;

/**
 * Panel showing two tables of name/value pairs, with a toolbar action and printing support.
 */
public class ToolbarTablePanel extends BasePanel
{
	private static Logger logger = LogFactory.getLogger();

	private Object[][] firstRows = new Object[0][];
	private ChartTableBase summaryTable = new RowAdapter(this);
	private Object[][] secondRows = new Object[0][];
	private ChartTableBase  detailTable = new LegendLabels(this);

	private int summaryWidth, detailWidth;

	/**
	 * Create a new instance.
	 * @param title tab title
	 * @param parentTabPanel parent tab panel bean
	 */
	public ToolbarTablePanel(String title, BaseTabPanel parentTabPanel)
	{
		super(title, parentTabPanel);

		summaryWidth = detailWidth = 0;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(new HeadingLabel(summaryTitle));
		add(summaryTable);

		add(new HeadingLabel(detailTitle));
		add(detailTable);
	}

	/**
	 * Updates the report panel data for display.
	 */
	public void setData(Object[][] firstRows, Object[][] secondRows)
	{
		// * The first dimension represents the row number from an inspection.
		// * The second dimension represents the corresponding column within a row.
		// * The first row is always contains the table heading labels.
		// null rows print as none
		this.firstRows = firstRows == null ? new Object[0][] : firstRows;
		this.secondRows = secondRows == null ? new Object[0][] : secondRows;
		summaryWidth = detailWidth = 0;

		if (firstRows != null)
		{
			try
			{
				// Assign the table data rows.
				Object[][] data = new Object[firstRows.length - 1][firstRows[0].length];
				for (int i = 1; i < firstRows.length; i++)
					data[i-1] = firstRows[i];
	
				summaryTable.setColumnHeadings(new String[]{strings[3], strings[4], strings[3], strings[4]} );
				summaryTable.setData(data);
				summaryTable.setColumnWidths(new double[]{.25, .25, .25, .25});
				summaryTable.updateTable();
	
			} catch(Exception e)
			{
				logger.warning(strings[0]+e.toString()+strings[1]);
			}
		}

		if (secondRows != null)
		{
			try
			{
				Object[][] data = new Object[secondRows.length - 1][secondRows[0].length];
				for (int i = 1; i < secondRows.length; i++)
					data[i-1] = secondRows[i];
	
				detailTable.setColumnHeadings(new String[]{strings[3], strings[4], strings[3], strings[4]} );
				detailTable.setData(data );
				detailTable.setColumnWidths(new double[]{.25, .25, .25,.25});
				detailTable.updateTable();
			} catch(Exception e)
			{
				logger.warning(strings[2]+e.toString()+strings[1]);
			}
		}
	}

	public void clearTables()
	{
		summaryTable.clear();
		detailTable.clear();
	}

	@Override
	public Action[] getActions()
	{
		return new Action[] { super.componentActions   };
	}
	@Override
	public void addToolbarButtons(JToolBar toolBar)
	{
		JButton button  = new JButton(super.componentActions  );
		if (button.getIcon () != null)
			button.setText("");
		toolBar.add(button );
	}

	/** A helper method that pre-computes the maximum length of the name
	 * entries in columns 0 and 2 of each table. */
	private void computeColumnWidths()
	{
		if (summaryWidth == 0)
		{
			for (int i = 0; i < firstRows.length; i++)
			{
				int count = ((String)firstRows[i][0]).length() + 2;
				if (count > summaryWidth)
					summaryWidth = count;
				count = ((String)firstRows[i][2]).length() + 2;
				if (count > summaryWidth)
					summaryWidth = count;
			}
		}

		if (detailWidth != 0)
			return;
		
		for (int i = 0; i < secondRows.length; i++)
		{
			int count = ((String)secondRows[i][0]).length() + 2;
			if (count > detailWidth)
				detailWidth = count;
		    count = ((String)secondRows[i][2]).length() + 2;
			if (count > detailWidth)
				detailWidth = count;
		}
	}

	/** Pretty print the contents of this panel. */
	@Override
	public void printReport(PrintWriter out, String s)
	{
		// Compute the column appropriate widths for printing.
		computeColumnWidths();

		out.println(s);
		out.println();

		out.println(summaryTitle);

		for(int i = 1; i < firstRows.length; i++)
			if (!"".equals(firstRows[i][0]))
			{
				printRow(out,(String)firstRows[i][0], summaryWidth);
				out.println(firstRows[i][1]);
			}
		for(int i = 1; i < firstRows.length; i++)
			if (!"".equals(firstRows[i][2]))
			{
				printRow(out,(String)firstRows[i][2], summaryWidth);
				out.println(firstRows[i][3]);
			}

		out.println();
		out.println(detailTitle);

		for(int i = 1; i < secondRows.length; i++)
			if (!"".equals(secondRows[i][0]))
			{
				printRow(out, (String)secondRows[i][0], detailWidth);
				out.println(secondRows[i][1]);
			}
		for(int i = 1; i < secondRows.length; i++)
			if (!"".equals(secondRows[i][2]))
			{
				printRow(out, (String)secondRows[i][2], detailWidth);
				out.println(secondRows[i][3]);
			}
	}

	@Override
	public boolean isPrintable()
	{
		return true;
	}

	static Object[][] getSummaryRows(ToolbarTablePanel p)
	{
		return (p.firstRows);
	}

	static Object[][] getDetailRows(ToolbarTablePanel p)
	{
		return (p.secondRows);
	}

	private static String[] strings =
	{
		"Cannot show the pause table: ",
		".",
		"Cannot show the memory table: ",
		"Name",
		"Value"
	};
	// Localized labels for the table panels.
	private static String summaryTitle  = Strings.get(1, "Collections and pauses");
	private static String detailTitle  = Strings.get(1, "Memory");
}
