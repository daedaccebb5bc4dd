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
		String _pm = "";
		String _bl = "";
		String _cbl = "";
		
		int _pmi = 14;
		int _bli = 15;
		int _cbli = 16;
		
		String gpmtag = stringTable[2];
		String gbltag = stringTable[1];
		String gcbltag = stringTable[0];
		
		Iterator it = Report.getDocument(this.owner).getNodes();
		while (it.hasNext())
		{
			node = (com.hp.core.base.xml.dom.Node) it.next();
			if (node.isElement() == true)
			{
				Element _n = node.getElement();
				if (_n.getName().equals(gpmtag))
				{
					_pm = ((com.hp.core.base.xml.dom.TextElement) _n).toString();
					continue;
				}
				if (_n.getName().equals(gcbltag))
				{
					_cbl = ((com.hp.core.base.xml.dom.TextElement) _n).toString();
					continue;
				}
			    if (_n.getName().equals(gbltag))
			    {
			        _bl = ((com.hp.core.base.xml.dom.TextElement) _n).toString();
			    }
			}
		}
		
	    Report.getRecord(this.owner).setField(_pmi , _pm);
	    Report.getRecord(this.owner).setField(_bli , _bl);
	    Report.getRecord(this.owner).setField(_cbli , _cbl);
	}
	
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
