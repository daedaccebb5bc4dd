/*
 * Keeps a table from base path strings to long values, where one path can hold several distinct
 * values. A path with one value maps to a boxed Long. Once a second, different value is added, the
 * path maps instead to a list of Entry objects named path[1], path[2] and so on. addValue and
 * removeValue grow and shrink that form, and removeValue turns a two-entry list back into a Long.
 * getValue and resolveKey accept either a base path or a suffixed name, and listKeys reports the
 * suffixed names in place of list keys.
 */
package com.hp.cache;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EntryTable
{
	EntryTable() {}
	
	/**
	 * True only when the base path holds this value, either as its single Long or as the value of
	 * any entry in its list. Suffixed names such as a[2] are not looked up here.
	 */
	boolean matchesValue(String path , long value)
	{
		boolean known = entries.containsKey(path);
		if (known == true)
		{
			Object stored = entries.get(path);
			if ((stored instanceof Long)==true)
			{
				long entry = ((Long) stored).longValue();
				if (entry == value)
					return true;
				return false;
			}
			ArrayList list = (ArrayList) stored;
			int size = list.size();
			for (int p=0; p < size; p++)
			{
				Entry item = (Entry) list.get(p);
				if (item.value == value)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns false when the value is already stored under path and true when it was added.
	 * Example: a maps to 5; adding 7 replaces it with the list a[1]=5, a[2]=7, and adding 9 then
	 * appends a[3]=9.
	 */
	boolean addValue(String path, long value)
	{
		boolean known = entries.containsKey(path);
		if (known == true)
		{
			Object stored = entries.get(path);
			if ((stored instanceof Long)==true)
			{
				long entry = ((Long) stored).longValue();
				if (entry != value)
				{
					int index = 1;
					String p = null;
					ArrayList list = new ArrayList();
					
					Entry newEntry;
					newEntry = new Entry();
					p = path + stringTable[index];
					newEntry.name = p;
					newEntry.value = ((Long) stored).longValue();
					list.add(newEntry);
					newEntry = new Entry();
					index = 0;
					p = path + stringTable[index];
					newEntry.name = p;
					newEntry.value = value;
					list.add(newEntry);
					entries.put(path , list);
					return true;
				}
			}
			else
			{
				ArrayList list = (ArrayList) stored;
				int size = list.size();
				int p=0;
				for (p=0; p < size; p++)
				{
					Entry item = (Entry) list.get(p);
					if (item.value == value)
						break;
				}
				if (p == size)
				{
					Entry newEntry = new Entry();
					// The new suffix is one past the suffix of the last entry. If that name has no
					// valid suffix, parseIndex gives -1 and the new name ends in [0].
					int index = parseIndex(((Entry) list.get(size-1)).name);
					String name = null;
					index++;
					name = path + "[" + index + "]";
					newEntry.name = name;
					newEntry.value = value;
					list.add(newEntry);
					return true;
				}
			}
			// Reached when the value equals the single stored Long or is already in the list.
			return false;
		}
		entries.put(path, new Long(value));
		return true;
	}
	
	// Returns the positive number in a trailing "[n]" suffix, or -1 if there is none
	private int parseIndex(String name) {
		int index = -1;
		int p = name.lastIndexOf(']');
		// A ']' that is not the last character gives -1, as does a zero or negative number inside
		// the brackets: x[3] gives 3, while x[0] and x[a] give -1.
		if (p == name.length() - 1)
		{
			index = name.lastIndexOf('[');
			if ((index != -1) && (index < p))
			{
				String entryname = name.substring(index + 1, p);
				int value = 0;
				// A failed parse leaves value at 0, which the check below turns into -1.
				try {
					value = Integer.parseInt(entryname);
				} catch (Exception e) { }
				if (value > 0)
					index = value;
				else index = -1;
			}
			else index = -1;
		}
		return index;
	}
	
	/**
	 * Returns the value for a base path holding a single Long. For a suffixed name such as a[2],
	 * it searches the list stored under the base a. Returns -1 when neither is found.
	 */
	long getValue(String path)
	{
		Object stored = entries.get(path);
		if (((stored instanceof Long)==true))
			return ((Long) stored).longValue();
		int index = parseIndex(path);
		if (index == -1) 
			return -1;
		index = path.lastIndexOf('[');
		String owner = path.substring(0, index);
		if (entries.containsKey(owner)==false) 
			return -1;
		ArrayList list = (ArrayList) entries.get(owner);
		int size = list.size();
		for (int p=0; p < size; p++)
		{
			Entry item = (Entry) list.get(p);
			if (item.name.equals(path))
				return item.value;
		}
		return -1;
	}

	/**
	 * Maps a name to the key it is stored under: the name itself when it is a key of either form,
	 * the base path when it names an entry in that base's list, and otherwise null.
	 */
	String resolveKey(String path)
	{
		Object stored = entries.get(path);
		if (stored != null)
		{
			return path;
		}
		int index = parseIndex(path);
		if (index == -1)
			return null;
		index = path.lastIndexOf('[');
		String owner = path.substring(0, index);
		if (entries.containsKey(owner)==false)
			return null;
		ArrayList list = (ArrayList) entries.get(owner);
		int size = list.size();
		for (int p=0; p < size; p++)
		{
			Entry item = (Entry) list.get(p);
			if (item.name.equals(path))
			{
				return owner;
			}
		}
		return null;
	}

	/**
	 * Removes one occurrence of value from the first key found holding it, in Hashtable iteration
	 * order, and returns whether anything was removed.
	 */
	boolean removeValue(long value)
	{
		Set s = entries.entrySet();
		Iterator i = s.iterator();
		Map.Entry me = null;
		while (i.hasNext())
		{
			me = (Map.Entry) i.next();
			if ((me.getValue() instanceof Long)==true)
			{
				if (((Long) me.getValue()).longValue() == value)
				{
					// Each branch that changes the table returns at once, so the iterator is never
					// advanced after the change.
					s.remove(me);
					return true;
				}
			}
			else
			{
				ArrayList list = (ArrayList) me.getValue();
				int size = list.size();
				int p=0;
				for (p=0; p < size; p++)
				{
					Entry item = (Entry) list.get(p);
					if (item.value == value)
						break;
				}
				if (p == size)
					continue;
				// Longer lists just drop the matching entry and keep their other names, so
				// suffixes can end up with gaps such as a[1], a[3].
				if (size != 2)
				{
					list.remove(list.get(p));
					return true;
				}
				// Only one value is left, so the list collapses back to a single Long under the base name
				int index = 1;
				// Picks the other of the two entries. Example: removing 7 from a[1]=5, a[2]=7
				// gives p 1 and index 0, so a becomes the Long 5.
				if (p == index)
					index = 0;
				Entry entry = (Entry) list.get(index);
				String path = entry.name;
				int bracket = path.lastIndexOf('[');
				if (bracket != -1)
				{
					// The suffix is stripped only when it parses as a positive number; otherwise
					// the full entry name becomes the key.
					index = parseIndex(path);
					if (index != -1)
					{
						path = path.substring(0, bracket);
					}
				}
				
				@SuppressWarnings("boxing")
				Long val = new Long(entry.value);
				s.remove(me);
				entries.put(path, val);
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects every single-valued base path and every suffixed entry name, but never the base
	 * path of a list, in Hashtable iteration order.
	 */
	Object[] listKeys()
	{
		ArrayList output = new ArrayList();
		Set s = entries.entrySet();
		Iterator i = s.iterator();
		Map.Entry me = null;
		
		while (i.hasNext())
		{
			me = (Map.Entry) i.next();
			if ((me.getValue() instanceof Long))
			{
				output.add(me.getKey());
			}
			else
			{
				ArrayList list = (ArrayList) me.getValue();
				int size = list.size();
				for (int p=0; p < size; p++)
				{
					Entry item = (Entry) list.get(p);
					output.add(item.name);
				}
			}
		}
		return output.toArray();
	}

	/**
	 * Keyed by base path. Each value is either a Long or an ArrayList of Entry holding at least
	 * two entries.
	 */
	private Hashtable entries = new Hashtable();

	/**
	 * Suffixes used when a single value becomes a list: index 1 for the existing value and index 0
	 * for the new one.
	 */
	private static String[] stringTable;

	static
	{
		String[] decoded = new String[2];
		decoded[0] = "[2]";
		decoded[1] = "[1]";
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
					key = 57;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 8;
					break;
			}
			chars[p] = (char) (chars[p] ^ key);
		}
		return new String(chars).intern();
	}
}
