/*
 * Stores Items by index in an IndexedStore and tracks an expected count, limit, which stays -1
 * until set; hasItems reports whether every index below the limit is filled.
 */
package com.hp.net.transport;

import com.hp.net.core.util.IndexedStore;

final class SampleParts {
	
	private IndexedStore buffer = new IndexedStore(4, 4);

	public SampleParts() {
	}
	
	public void put(int index, Item item) {
		buffer.put(index, item);
	}
	
	public Item get(int index) {
		return (Item) buffer.get(index);
	}

	private int limit = -1;
	
	public int getLimit() {
		return limit;
	}
	
	/**
	 * Setting a limit when one is already set logs a warning but still overwrites it; e.g. limit 3
	 * and then 5 ends at 5.
	 */
	public void setLimit(int limit) {
		if (!AbstractHandler.ALLOW_UNSAFE && this.limit >= 0) {
			LogHelper.getLogger().warning(warningMessage);
		}
		this.limit = limit;
	}
	
	public boolean hasItems() {
		if (AbstractHandler.ALLOW_UNSAFE) {
			return false;
		}
		// true only if a limit is set and every slot below it is filled
		boolean result = limit >= 0;
		for (int i = 0; result && i < limit; i++) {
			result = buffer.get(i) != null;
		}
		return result;
	}

	private static String warningMessage;
	
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length) {
			int b;
			switch (i % 5) {
				case 0: b = 0x5f; break;
				case 1: b = 14; break;
				case 2: b = 0x73; break;
				case 3: b = 71; break;
				default: b = 111; break;
			}
			chars[i] = (char) (chars[i] ^ b);
			i++;
		}
		warningMessage = new String(chars).intern();
	}
}
