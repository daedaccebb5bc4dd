/*
 * Base for presentable items that carry an integer kind, an optional payload and two counters of
 * attached action coordinators, "open" and "closed". addOpen and addClosed put a coordinator into
 * one shared list and raise the matching counter. removeOpen and removeClosed take it out and
 * lower that counter, checking under assertions that it never drops below zero. refreshAll walks
 * the shared list and restores any coordinator whose frame is iconified before refreshing it.
 * Subclasses supply depth, title, description and string form, and log sends text to the main
 * frame's status bar.
 */
package com.hp.b.a.model;

import com.hp.platform.core.api.MessageLogger;
import com.hp.platform.core.api.Presenter;
import com.hp.ui.main.MainFrame;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractWidget implements Presenter, MessageLogger
{
	private int kind;
	private boolean breaking;
	private int openCount;
	private int closedCount;
	/**
	 * Coordinators from both add methods share this one list, so one added both ways appears twice
	 * and each remove call takes out a single occurrence.
	 */
	private ArrayList listeners;
	private Object payload;

	public AbstractWidget(int kind)
	{
		this.openCount = 0;
		this.closedCount = 0;
		this.payload = null;

		this.kind = kind;
		this.listeners = new ArrayList();
		// Kinds 11 through 14 are the breaking ones; any other kind, such as 10 or 15, leaves the
		// flag false.
		this.breaking = ((kind == 13 || kind == 14) || kind == 11 || kind == 12);
	}

	public boolean isReady()
	{
		return false;
	}

	public long getTimeout()
	{
		return -1L;
	}

	public boolean isBreaking()
	{
		return this.breaking;
	}

	public synchronized int getOpenCount()
	{
		return this.openCount;
	}

	public synchronized void addOpen(ActionCoordinator coordinator)
	{
		this.listeners.add(coordinator);
		this.openCount += 1;
	}

	public synchronized void removeOpen(ActionCoordinator coordinator)
	{
		this.listeners.remove(coordinator);

		this.openCount -= 1;
		// The negative check runs only when assertions are enabled for this class; with them off
		// the decrement goes unchecked.
		if (!$assertionsDisabled && this.openCount < 0)
			throw new AssertionError();
	}

	public synchronized int getClosedCount()
	{
		return this.closedCount;
	}

	public synchronized void addClosed(ActionCoordinator coordinator)
	{
		this.listeners.add(coordinator);

		this.closedCount += 1;
	}

	public synchronized void removeClosed(ActionCoordinator coordinator)
	{
		this.listeners.remove(coordinator);

		this.closedCount -= 1;
		if (!$assertionsDisabled && this.closedCount < 0)
			throw new AssertionError();
	}

	/**
	 * The widget lock is held while each coordinator restores and refreshes, so concurrent add and
	 * remove calls wait until the walk ends.
	 */
	public synchronized void refreshAll()
	{
		for (Iterator iter = this.listeners.iterator(); iter.hasNext();) {
			ActionCoordinator action = (ActionCoordinator)iter.next();
			// An iconified frame is restored first, so each refreshed coordinator's frame is not
			// left minimized.
			if (action.getFrame().getExtendedState() == Frame.ICONIFIED)
				action.restore();
			action.refresh();
		}
	}

	@Override
	public void setPayload(Object object)
	{
		this.payload = object;
	}

	@Override
	public Object getPayload()
	{
		return this.payload;
	}

	@Override
	public int getKind()
	{
		return this.kind;
	}

	@Override
	public abstract int getDepth();

	public abstract String describe();

	@Override
	public abstract String toString();

	@Override
	public abstract String getTitle();

	private static final boolean $assertionsDisabled = !AbstractWidget.class.desiredAssertionStatus();

	public static int mode;

	@Override
	public void log(String message)
	{
		MainFrame.getStatusBar().showMessage(message);
	}
}
