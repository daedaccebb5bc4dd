/*
 * Opens the help-page section that matches the owner's current report mode when a toolbar action
 * fires. The mode is compared by identity against the summary, details and compare modes, and any
 * other mode opens nothing.
 */
package com.hp.chart;

import com.hp.ui.main.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarListener
	implements ActionListener
{
	final ReportContext owner;

	ToolbarListener(ReportContext ctx) { owner = ctx; }

	@Override
    public void actionPerformed(ActionEvent e)
	{
		if (ReportContext.getSummaryMode() == ReportContext.getMode(owner))
			MainFrame.openInBrowser( strings[0]);
		else if (ReportContext.getDetailsMode() == ReportContext.getMode(owner))
			MainFrame.openInBrowser(strings[2]);
		else if (ReportContext.getCompareMode() == ReportContext.getMode(owner))
			MainFrame.openInBrowser(strings[1]);
    }

	private static String[] strings =
	{
		"help/gc.html#summary",
		"help/gc.html#compare",
		"help/gc.html#details"
	};
}
