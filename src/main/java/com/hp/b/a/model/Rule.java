/*
 * Contract for a labeled rule that tests a Mask and names the Config it targets.
 */
package com.hp.b.a.model;

import com.hp.opcodes.Mask;

public abstract interface Rule
{
	public abstract String getLabel();
	public abstract boolean accepts(Mask mask);
	public abstract Config getTarget();
}
