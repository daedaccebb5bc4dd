/*
 * Slot describing a catalog-backed value with an offset, row, column and kind index, flags and a
 * min/max range. lookupSpan resolves the row index to a Node and lookupCell resolves the kind
 * index to a ChainList through the catalog. The full constructor marks the slot enabled, while the
 * short one marks it disabled and sets only the column index.
 */
package com.hp.b.a.model;

public class RangedSlot extends Slot
{
	private Catalog catalog;

	private boolean enabled;
	private long offset;
	private int columnIndex;
	private int rowIndex;
	private int kindIndex;
	private int flags;
	private long minValue;
	private long maxValue;

	public RangedSlot(long code, int kind, Catalog catalog, long offset, int columnIndex, int rowIndex, int kindIndex, int flags, long minValue, long maxValue)
	{
		super(code, kind, false);
		this.catalog = catalog;
		this.enabled = true;
		this.offset = offset;
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
		this.kindIndex = kindIndex;
		this.flags = flags;
		this.minValue = minValue;
		// a negative upper bound falls back to the lower one
		this.maxValue = maxValue >= 0L ? maxValue : minValue;
	}

	/**
	 * Offset, row, kind index, flags and both bounds stay zero here, so lookupSpan and lookupCell
	 * both ask the catalog for index 0.
	 */
	public RangedSlot(long code, int kind, Catalog catalog, int columnIndex)
	{
		super(code, kind, false);
		this.catalog = catalog;
		this.enabled = false;
		this.columnIndex = columnIndex;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}
	public long getOffset()
	{
		return this.offset;
	}
	public int getColumnIndex()
	{
		return this.columnIndex;
	}
	public int getRowIndex()
	{
		return this.rowIndex;
	}
	public int getKindIndex()
	{
		return this.kindIndex;
	}
	public Node lookupSpan()
	{
		return this.catalog.getNode(this.rowIndex);
	}
	public ChainList lookupCell()
	{
		return this.catalog.getChainList(this.kindIndex);
	}
	public int getFlags()
	{
		return this.flags;
	}
	public long getMinValue()
	{
		return this.minValue;
	}
	public long getMaxValue()
	{
		return this.maxValue;
	}
}
