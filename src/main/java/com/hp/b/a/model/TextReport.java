/*
 * Collects distinct text entries in a hash set and renders them in two ways. appendTo writes them
 * numbered into a StringBuffer after a prefix and before a fixed closing string. writeTo sorts
 * them and inserts each one as a styled line at the end of a document. Duplicate adds are ignored,
 * and appendTo numbers entries in hash-set iteration order, not sorted order.
 */
package com.hp.b.a.model;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

public class TextReport
{
	private HashSet entries;

	TextReport()
	{
		this.entries = new HashSet();
	}

	void add(String entry)
	{
		this.entries.add(entry);
	}

	public boolean isEmpty()
	{
		return this.entries.size() == 0;
	}

	public void appendTo(StringBuffer buffer, String prefix)
	{
		// An empty report appends nothing, not even the prefix or the closing string.
		if (!isEmpty())
		{
			buffer.append(prefix);
			int i = 0;
			for (Iterator iter = this.entries.iterator(); iter.hasNext();)
			{
				String entry = (String)iter.next();
				// Numbering starts at 0, so three entries produce lines numbered 0, 1 and 2.
				buffer.append(i++ + " " + entry + '\n');
			}
			buffer.append(strings[1]);
		}
	}

	public void writeTo(StyledDocument doc, Style normal) throws BadLocationException
	{
		String[] sorted = new String[this.entries.size()];
		int i = 0;
		Iterator iter = this.entries.iterator();
		while (iter.hasNext())
		{
			sorted[i++] = (String)iter.next();
		}
		// The count passed here equals the array length, because the loop above fills every slot.
		new StringSorter().sort(sorted,i);

		for (i=0; i<sorted.length; i++)
			doc.insertString(doc.getLength(), strings[0] + sorted[i] + "\n", normal);
	}

private static String[] strings;
static {
	String[] dirtyStrings = new String[] {
		"",
		""
	};
	strings = decodeStrings(dirtyStrings);
}
// Strings are XOR-masked with a five-character key and decoded once at class load.
private static String[] decodeStrings(String dirty[]) {
	for (int i = 0; i < dirty.length; i++) {
		char[] chars = dirty[i].toCharArray();
		for (int j = 0; j < chars.length; j++) {
			switch (j % 0x05) {
			case 0:
				chars[j] ^= 'J';
				break;
			case 1:
				chars[j] ^= '|';
				break;
			case 2:
				chars[j] ^= '@';
				break;
			case 3:
				chars[j] ^= ' ';
				break;
			case 4:
				chars[j] ^= '*';
			}
		}
		dirty[i] = new String(chars).intern();
	}
	return dirty;
}

}
