package com.hp.b.a.view;

import com.hp.b.a.model.Config;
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

	// Collects tracked elements with the same footer flag and a compatible machine, one per title.
	public static Vector findRelated(Config baseElement, ViewMode item)
	{
		if (!(baseElement instanceof ReportParser))
			return null;

		ReportParser rp = (ReportParser)baseElement;
		Vector related = new Vector();
		Set titles = new HashSet();
		titles.add(rp.getTitle());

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
		return related.size() >= 1 ? related : null;
	}
}
