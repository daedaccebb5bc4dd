/*
 * A Runnable whose run only calls refreshView on the ControlPanel passed to its constructor.
 */
package com.hp.tree.model;

import com.hp.b.a.e.a.table.ControlPanel;

class CallbackRunnable implements Runnable
{
	final ControlPanel callback;
	
	CallbackRunnable(ControlPanel callback)
	{
		this.callback = callback;
	}
	
	public void run()
	{
        callback.refreshView();
	}
}
