/*
 * A Swing action that works on the row selected in its owning ReportTable. It reads that row's
 * Placement, passes the placement's range and two cell positions to TableUtil, then replaces the
 * editor panel's text with what TableUtil.formatText returns for that text and the owner's editor.
 * Its label and its assertion message come from a static array filled when the class loads.
 */
package com.hp.report.table;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Placement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExpandAction extends AbstractAction
{
	final ReportTable owner;
	private boolean enabled;

	public ExpandAction(ReportTable owner, boolean enabled)
	{
		super(Strings.get(strings[0]));
		this.owner = owner;
		setEnabled(enabled);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		// The selected row is checked against 0 to rowCount-1 only when assertions are enabled for
		// ReportTable.
		if (!assertionsDisabled)
		{
			int row=owner.getSelectedRow();
			if (row < 0 || row >= owner.getRowModel().getRowCount())
				throw new AssertionError(strings[1]);
		}

		Placement p = owner.getRowModel().getPlacement(owner.getSelectedRow());
		TableUtil.setRange(p.getRange().getStart(), p.getRange().getEnd(false));
		TableUtil.setCell(owner.getCellPosition(p.getPosition(), 0),owner.getCellPosition(p.getPosition(), 1));
			
		String expanded = TableUtil.formatText(owner.getEditorPanel().getText(), owner.getEditor());
		owner.getEditorPanel().setText(expanded);
	}
	
	private static String[] strings;

    static 
    {
        String strings_e[] = new String[2];
        strings_e[0] = decode("");
        strings_e[1] = decode("");
        strings=strings_e;
    }
	
	/**
	 * The assertion setting is read from ReportTable's class, not from this class.
	 */
	static final boolean assertionsDisabled = !ReportTable.class.desiredAssertionStatus();

    // Reverses the XOR masking of the stored strings
    private static String decode(String text)
    {
        char chars[] = text.toCharArray();
        int offset = 0;
        while (offset < chars.length)
        {
            // Each char is XORed with one of five key values picked by offset % 5, so the key
            // repeats every five characters; an empty input gives an empty string.
            chars[offset]^=(
                (offset%5)==0?66:
                (offset%5)==1?63:
                (offset%5)==2?102:
                (offset%5)==3?43:94
            );
            offset++;
        }
        return new String(chars).intern();
    }
}
