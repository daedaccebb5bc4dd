/*
 * Fills three fields of the owning Report's record from that Report's document. refresh walks
 * every node of the document and keeps the text of elements named VmName, VmVendor and VmVersion.
 * It then writes those texts into fields 14, 15 and 16. A tag missing from the document leaves its
 * field set to an empty string. When a tag occurs more than once, the last match wins.
 */
package com.hp.cache;

import com.hp.core.base.xml.dom.Element;
import java.util.Iterator;

class ValueCollector implements com.hp.platform.core.util.Refreshable
{
	ValueCollector(final Report owner)
	{
		this.owner = owner;
	}

	@Override
	public void refresh()
	{
		com.hp.core.base.xml.dom.Node node = null;
		String vmName = "";
		String vmVendor = "";
		String vmVersion = "";
		
		int nameField = 14;
		int vendorField = 15;
		int versionField = 16;
		
		String nameTag = stringTable[2];
		String vendorTag = stringTable[1];
		String versionTag = stringTable[0];
		
		Iterator it = Report.getDocument(this.owner).getNodes();
		while (it.hasNext())
		{
			node = (com.hp.core.base.xml.dom.Node) it.next();
			if (node.isElement() == true)
			{
				Element element = node.getElement();
				// Each matched element is cast to TextElement, so a same-named element of another
				// kind fails the cast.
				if (element.getName().equals(nameTag))
				{
					vmName = ((com.hp.core.base.xml.dom.TextElement) element).toString();
					continue;
				}
				if (element.getName().equals(versionTag))
				{
					vmVersion = ((com.hp.core.base.xml.dom.TextElement) element).toString();
					continue;
				}
			    if (element.getName().equals(vendorTag))
			    {
			        vmVendor = ((com.hp.core.base.xml.dom.TextElement) element).toString();
			    }
			}
		}
		
	    // The record is fetched again for each field, and all three fields are written even when
	    // nothing matched.
	    Report.getRecord(this.owner).setField(nameField , vmName);
	    Report.getRecord(this.owner).setField(vendorField , vmVendor);
	    Report.getRecord(this.owner).setField(versionField , vmVersion);
	}
	
	/**
	 * Report whose document is read and whose record is written on each refresh.
	 */
	final Report owner;
	
	private static String[] stringTable;

	static
	{
		String[] decoded = new String[3];
		decoded[0] = "VmVersion";
		decoded[1] = "VmVendor";
		decoded[2] = "VmName";
		stringTable = decoded;
	}

	// Reverses the XOR scrambling of the literals above
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int p = 0; p < chars.length; p++)
		{
			int key;
			switch (p % 5)
			{
				case 0:
					key = 63;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 22;
					break;
			}
			chars[p] = (char) (chars[p] ^ key);
		}
		return new String(chars).intern();
	}
}
