/*
 * Slot that keeps three integer indexes into a Catalog and resolves them on demand: the first to a
 * NamedRef, the second to a Node and the third to a ChainList. Nothing is looked up at
 * construction, so each lookup reads whatever the catalog holds at that index when it is called.
 */
package com.hp.b.a.model;

public class IndexedSlot extends Slot
{
	private Catalog catalog;
	private int firstIndex;
	private int secondIndex;
	private int thirdIndex;

	public IndexedSlot(long code, int kind, Catalog catalog, int firstIndex, int secondIndex, int thirdIndex)
	{
		super(code, kind, false);
		this.catalog = catalog;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
		this.thirdIndex = thirdIndex;
	}

	public int getFirstIndex()
	{
		return this.firstIndex;
	}
	public int getSecondIndex()
	{
		return this.secondIndex;
	}
	public int getThirdIndex()
	{
		return this.thirdIndex;
	}
	public NamedRef lookupLane()
	{
		return this.catalog.getNamedRef(this.firstIndex);
	}
	public Node lookupSpan()
	{
		return this.catalog.getNode(this.secondIndex);
	}
	public ChainList lookupCell()
	{
		return this.catalog.getChainList(this.thirdIndex);
	}
}
