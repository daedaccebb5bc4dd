/*
 * Callback that is told a new integer index has been chosen.
 */
package com.hp.b.a.view;

public abstract interface IndexListener
{
	public abstract void indexChanged(int index);
}
