/*
 * Static registry of open items whose changes trigger refreshes. register and unregister for
 * Refreshable tasks fill a shared TaskQueue. The Config and ReportItem overloads add or remove a
 * tracked element or log and then call refreshAll on that queue. getRelated and findRelated search
 * these lists for items that can be shown alongside a given one, skipping repeated titles and
 * mismatched JVMs or machines. The log methods synchronize on the class; the element methods do
 * not.
 */
package com.hp.b.a.view;

import com.hp.b.a.model.Config;
import com.hp.chart.ReportItem;
import com.hp.platform.core.util.Refreshable;
import com.hp.platform.core.util.TaskQueue;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.select.mode.ViewMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ConnectionTracker
{
	private static ArrayList trackedElements = new ArrayList();
	// the open GC logs
	private static ArrayList trackedLogs = new ArrayList();
	private static TaskQueue scheduledTasks = new TaskQueue();

	public static void register(Refreshable task)
	{
		scheduledTasks.add(task);
	}

	public static void unregister(Refreshable task)
	{
		scheduledTasks.remove(task);
	}

	public static void register(Config element)
	{
		// A config that is not a ReportParser is dropped without notice, and unregistering the
		// same config does nothing either.
		if (!(element instanceof ReportParser))
			return;
		trackedElements.add(element);
		scheduledTasks.refreshAll();
	}

	public static void unregister(Config element) {
		if (!(element instanceof ReportParser))
			return;
		trackedElements.remove(element);
		scheduledTasks.refreshAll();
	}

	public static synchronized void register(ReportItem log)
	{
		trackedLogs.add(log);
		scheduledTasks.refreshAll();
	}

	public static synchronized void unregister(ReportItem log)
	{
		trackedLogs.remove(log);
		scheduledTasks.refreshAll();
	}

	// The other open GC logs of the same JVM (a log that does not name its JVM goes with any), one per title.
	public static synchronized Vector getRelated(ReportItem log)
	{
		Vector related = new Vector();
		Set titles = new HashSet();
		// Seeding the set with the log's own title excludes the log itself and any other log with
		// the same title.
		titles.add(log.getTitle());
		Iterator iter = trackedLogs.iterator();
		while (iter.hasNext())
		{
			ReportItem other = (ReportItem)iter.next();
			String vm = log.getFlags().getVm();
			String otherVm = other.getFlags().getVm();
			// For example, a log on VM "a" skips another log on "b" but keeps one whose VM is
			// null.
			if (titles.contains(other.getTitle()) || vm != null && otherVm != null && !vm.equals(otherVm))
				continue;
			related.addElement(other);
			titles.add(other.getTitle());
		}
		return related;
	}

	// Collects tracked elements with the same footer flag and a compatible machine, one per title.
	public static Vector findRelated(Config baseElement, ViewMode item)
	{
		if (!(baseElement instanceof ReportParser))
			return null;

		ReportParser rp = (ReportParser)baseElement;
		Vector related = new Vector();
		Set titles = new HashSet();
		titles.add(rp.getTitle());

		// When the mode does not support related items, the vector stays empty and the method
		// returns null below.
		if ((item.supportsRelated()) && (rp != null)) {
			Iterator iter = trackedElements.iterator();
			while (iter.hasNext())
			{
				ReportParser other = (ReportParser)iter.next();
				if (titles.contains(other.getTitle()))
					continue;
				if ((rp.getMachine() != null) && (other.getMachine() != null) && !rp.getMachine().equals(other.getMachine()))
					continue;
				if (rp.hasFooterFlag() == other.hasFooterFlag()) {
					related.addElement(other);
					titles.add(other.getTitle());
				}
			}
		}
		// Callers get null, never an empty vector, when nothing matches.
		return related.size() >= 1 ? related : null;
	}
}
