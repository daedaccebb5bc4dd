/*
 * A Swing action that, for the row selected in its owning ReportTable, reads that row's Placement
 * and passes its range and two cell positions to TableUtil. It then asks the owner to refresh, but
 * only when the owner has an editor. The label and assertion message are decoded once, when the
 * class loads.
 */
package com.hp.report.table;

import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Placement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RefreshAction extends AbstractAction {
	final ReportTable owner;

	public RefreshAction(ReportTable owner) {
		super(Strings.get(strings[0]));
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		if (!assertionsDisabled) {
			int row = owner.getSelectedRow();
			if (row < 0 || row >= owner.getRowModel().getRowCount())
				throw new AssertionError(strings[1]);
		}

		Placement p = owner.getRowModel().getPlacement(owner.getSelectedRow());
		TableUtil.setRange(p.getRange().getStart(), p.getRange().getEnd(false));
		TableUtil.setCell(owner.getCellPosition(p.getPosition(), 0),owner.getCellPosition(p.getPosition(), 1));
		
		// Range and cell are set even when there is no editor; only the refresh is skipped.
		if (owner.getEditor() == null)
			return;
		
		owner.refresh();
	}
	
	private static String[] strings;

    static 
    {
        String strings_r[] = new String[2];
        strings_r[0] = decode("");
        strings_r[1] = decode("");
        strings=strings_r;
    }
	
	static final boolean assertionsDisabled = !ReportTable.class.desiredAssertionStatus();

    // Reverses the XOR masking of the stored strings
    private static String decode(String text)
    {
        char chars[] = text.toCharArray();
        int offset = 0;
        while (offset < chars.length)
        {
            // Same XOR loop as in the other classes, with its own five-value key cycling by offset
            // % 5.
            chars[offset]^=(
                (offset%5)==0?11:
                (offset%5)==1?87:
                (offset%5)==2?5:
                (offset%5)==3?106:25
            );
            offset++;
        }
        return new String(chars).intern();
    }
}
