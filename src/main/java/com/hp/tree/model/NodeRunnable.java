/*
 * Like MethodRunnable: running it calls update on the given TreePanel, which reloads its tree
 * model.
 */
package com.hp.tree.model;

class NodeRunnable implements Runnable
{
	final TreePanel target;
	
	NodeRunnable(TreePanel target)
	{
		this.target = target;
	}
	
	public void run()
	{
        target.update();
	}
}
