package com.hp.chart;

import com.hp.ui.tabs.panel.BaseTabPanel;

import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

import com.hp.net.Application;
import com.hp.app.core.util.Strings;

/**
 * Panel showing two tables of name/value pairs, with a toolbar action and printing support.
 */
public class ToolbarTablePanel extends BasePanel
{
	private static Logger logger = Application.getLogger();

	private Object[][] summaryRows = new Object[0][];
	private ChartTableBase summaryTable = new SummaryRowsTable(this);
	private Object[][] detailRows = new Object[0][];
	private ChartTableBase  detailTable = new DetailRowsTable(this);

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
	public void setData(Object[][] summaryRows, Object[][] detailRows)
	{
		// * The first dimension represents the row number from an inspection.
		// * The second dimension represents the corresponding column within a row.
		// * The first row is always contains the table heading labels.
		// null rows print as none
		this.summaryRows = summaryRows == null ? new Object[0][] : summaryRows;
		this.detailRows = detailRows == null ? new Object[0][] : detailRows;
		summaryWidth = detailWidth = 0;

		if (summaryRows != null)
		{
			try
			{
				// Assign the table data rows.
				Object[][] data = new Object[summaryRows.length - 1][summaryRows[0].length];
				for (int i = 1; i < summaryRows.length; i++)
					data[i-1] = summaryRows[i];
	
				summaryTable.setColumnHeadings(new String[]{strings[3], strings[4], strings[3], strings[4]} );
				summaryTable.setData(data);
				summaryTable.setColumnWidths(new double[]{.25, .25, .25, .25});
				summaryTable.updateTable();
	
			} catch(Exception e)
			{
				logger.warning(strings[0]+e.toString()+strings[1]);
			}
		}

		if (detailRows != null)
		{
			try
			{
				Object[][] data = new Object[detailRows.length - 1][detailRows[0].length];
				for (int i = 1; i < detailRows.length; i++)
					data[i-1] = detailRows[i];
	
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
		return new Action[] { super.exportAction   };
	}
	@Override
	public void addToolbarButtons(JToolBar toolBar)
	{
		JButton button  = new JButton(super.exportAction  );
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
			for (int i = 0; i < summaryRows.length; i++)
			{
				int count = ((String)summaryRows[i][0]).length() + 2;
				if (count > summaryWidth)
					summaryWidth = count;
				count = ((String)summaryRows[i][2]).length() + 2;
				if (count > summaryWidth)
					summaryWidth = count;
			}
		}

		if (detailWidth != 0)
			return;
		
		for (int i = 0; i < detailRows.length; i++)
		{
			int count = ((String)detailRows[i][0]).length() + 2;
			if (count > detailWidth)
				detailWidth = count;
		    count = ((String)detailRows[i][2]).length() + 2;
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

		for(int i = 1; i < summaryRows.length; i++)
			if (!"".equals(summaryRows[i][0]))
			{
				printRow(out,(String)summaryRows[i][0], summaryWidth);
				out.println(summaryRows[i][1]);
			}
		for(int i = 1; i < summaryRows.length; i++)
			if (!"".equals(summaryRows[i][2]))
			{
				printRow(out,(String)summaryRows[i][2], summaryWidth);
				out.println(summaryRows[i][3]);
			}

		out.println();
		out.println(detailTitle);

		for(int i = 1; i < detailRows.length; i++)
			if (!"".equals(detailRows[i][0]))
			{
				printRow(out, (String)detailRows[i][0], detailWidth);
				out.println(detailRows[i][1]);
			}
		for(int i = 1; i < detailRows.length; i++)
			if (!"".equals(detailRows[i][2]))
			{
				printRow(out, (String)detailRows[i][2], detailWidth);
				out.println(detailRows[i][3]);
			}
	}

	@Override
	public boolean isPrintable()
	{
		return true;
	}

	static Object[][] getSummaryRows(ToolbarTablePanel p)
	{
		return (p.summaryRows);
	}

	static Object[][] getDetailRows(ToolbarTablePanel p)
	{
		return (p.detailRows);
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
