/*
 * A Runnable that calls update on its TreePanel, which reloads the whole tree model.
 */
package com.hp.tree.model;

class MethodRunnable implements Runnable
{
	final TreePanel target;
	
	MethodRunnable(TreePanel target)
	{
		this.target = target;
	}
	
	public void run()
	{
        target.update();
	}
}
