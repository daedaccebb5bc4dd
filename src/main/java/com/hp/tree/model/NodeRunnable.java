package com.hp.tree.model;

class NodeRunnable implements Runnable
{
	final Owner target;
	
	NodeRunnable(Owner target)
	{
		this.target = target;
	}
	
	public void run()
	{
        target.update();
	}
}
