package com.hp.tree.model;

class MethodRunnable implements Runnable
{
	final Target target;
	
	MethodRunnable(Target target)
	{
		this.target = target;
	}
	
	public void run()
	{
        target.update();
	}
}
