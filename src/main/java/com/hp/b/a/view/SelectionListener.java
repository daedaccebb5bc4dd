/*
 * Refreshable listener that is told about a newly selected index and a newly chosen ViewMode.
 */
package com.hp.b.a.view;

import com.hp.platform.core.util.Refreshable;
import com.hp.jmeter.select.mode.ViewMode;

public abstract interface SelectionListener extends Refreshable
{
	public abstract void selectionChanged(int index);
	public abstract void itemChanged(ViewMode mode);
}
