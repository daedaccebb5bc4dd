package com.hp.tree.model;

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
