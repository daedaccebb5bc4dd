/*
 * Builds a report view of three stacked tables under headings, plus a date line, and fills them
 * from the row arrays passed to showReport. The constructor lays out the tables once. showReport
 * then splits each array into headings and data and gives each table fixed column-width fractions,
 * while clearTables empties all three. Each table is filled in its own try block, so a malformed
 * array only logs a warning and the other tables are still updated.
 */
package com.hp.chart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.hp.net.Application;
import com.hp.app.core.util.Strings;

/** Panel that shows three report tables and the report date. */
public class ReportPanel extends BasePanel
{
	private static Logger logger = Application.getLogger();

	/**
	 * Each table is added to the layout once in the constructor and only refilled after that.
	 */
	private ChartTableBase firstTable = new ChartTableBase();
	private ChartTableBase  secondTable = new ChartTableBase();
	private ChartTableBase  thirdTable = new ChartTableBase();
	

	private JLabel dateLabel = new JLabel();
	/**
	 * References to the arrays last given to showReport, stored as given.
	 */
	private Object[][] summaryRows, detailRows, footerRows;

	private static DateFormat dateFormat
		= DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG, Application.getLocale());

	public ReportPanel(String title)
	{
		super(title, null);

		JPanel topPanel = new JPanel();
		bottomPanel = new JPanel();

		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		topPanel.add(new HeadingLabel(firstHeading));
		topPanel.add(firstTable);
		topPanel.add(new HeadingLabel(secondHeading));
		topPanel.add(secondTable);

		topPanel.add(new HeadingLabel(thirdHeading));
		topPanel.add(thirdTable);

		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.add(Box.createRigidArea(new Dimension(7, 15)));
		horizontalBox.add(dateLabel);
		horizontalBox.add(Box.createHorizontalGlue());
		topPanel.add(horizontalBox);

		setLayout(new BorderLayout());
		// strings[8] and strings[7] are BorderLayout constraint names, putting bottomPanel on the
		// bottom edge and the table stack in the centre.
		add(bottomPanel, strings[8]);
		add(topPanel, strings[7]);
	}

	/**
	 * Updates the report panel data for display.
	 */
	public void showReport(Object[][] summaryRows, Object[][] detailRows, Object[][] footerRows,
		Date date)
	{
		// * The first dimension represents the row number from an inspection.
		// * The second dimension represents the corresponding column within a row.
		// * The first row is always contains the table heading labels.
		this.summaryRows = summaryRows;
		this.detailRows = detailRows;
		this.footerRows = footerRows;
		// A null date blanks the label rather than keeping the previous report's date.
		if (date == null)
			dateLabel.setText("");
		else
			dateLabel.setText(dateLabelPrefix + dateFormat.format(date));

		// A null array leaves the first table showing whatever it last held.
		if (summaryRows != null)
		{
			try
			{
				// Assign the table column headings.
				Object[] columnHeadings= summaryRows[0];
				// Row 0 holds the headings, so a 4-row array gives 3 data rows. An empty array
				// throws at summaryRows[0], is caught below, and leaves the table unchanged.
				Object[][] data = new Object[summaryRows.length - 1][summaryRows[0].length];
	
				// Assign the table data rows.
				for (int i = 1; i < summaryRows.length; i++)
				{
					// Rows are taken by reference and replace the freshly allocated inner arrays,
					// so data shares its row arrays with the caller.
					data[i-1] = summaryRows[i];
				}
	
				firstTable.setColumnHeadings(columnHeadings );
				firstTable.setData(data );
				// The six fractions sum to 1.0: .25 plus five times .15.
				firstTable.setColumnWidths(new double[]{.25, .15, .15,.15,.15 ,.15});
				firstTable.updateTable();
				firstTable.setCaption(strings[5]);
	
			} catch(Exception e){
				logger.warning(strings[1]+e.toString()+strings[6]);
			}
		}

		if (detailRows != null)
		{
			try
			{
				// Assign the table column headings.
				Object[] columnHeadings= detailRows[0];
				Object[][] data = new Object[detailRows.length - 1][detailRows[0].length];
	
				// Assign the table data rows.
				for (int i = 1; i < detailRows.length; i++)
				{
					data[i-1] = detailRows[i];
				}
	
				secondTable.setColumnHeadings(columnHeadings );
				secondTable.setData(data );
				// .10 plus five times .18 also sums to 1.0. Only the first table is given a
				// caption.
				secondTable.setColumnWidths(new double[]{.18, .18, .10,.18,.18 , .18});
				secondTable.updateTable();
	
			} catch(Exception e){
				logger.warning(strings[3]+e.toString()+strings[6]);
			}
		}


		// Unlike the other two arrays, row 0 here is skipped and never shown. The headings are
		// instead the fixed localized labels Name, Value, Name, Value.
		if (footerRows != null)
		{
			try
			{
				// Assign the table data rows.
				Object[][] data = new Object[footerRows.length - 1][footerRows[0].length];
				for (int i = 1; i < footerRows.length; i++)
				{
					data[i-1] = footerRows[i];
				}
	
				String[] columnHeadings={s(2), s(0), s(2), s(0)};
	
				thirdTable.setColumnHeadings(columnHeadings );
				thirdTable.setData(data );
				thirdTable.setColumnWidths(new double[]{.30, .20, .30,.20});
				thirdTable.updateTable();
	
			} catch(Exception e){
				logger.warning(strings[4]+e.toString()+strings[6]);
			}
		}
	}

	/**
	 * Empties the three tables but keeps the stored row arrays and the date label text.
	 */
	public void clearTables()
	{
		firstTable.clear();
		secondTable.clear();
		thirdTable.clear();
	}

	/**
	 * Passes the English text at index key through Strings.get with the same first argument that
	 * the headings below use.
	 */
	private static String s(int key)
	{
	    return Strings.get(1, strings[key]);
	}
	private static String[] strings =
	{
		"Value",
		"Cannot show the pause table: ",
		"Name",
		"Cannot show the heap table: ",
		"Cannot show the figures: ",
		"Select cells and right-click to copy them",
		".",
		"Center",
		"South"
	};

	private static String firstHeading = Strings.get(1, "Pauses by kind of collection");
	private static String secondHeading= Strings.get(1, "Heap and its spaces");
	private static String thirdHeading= Strings.get(1, "Figures");
	private static String dateLabelPrefix= Strings.get(1, "Log starts: ");
	public JPanel bottomPanel;

}
