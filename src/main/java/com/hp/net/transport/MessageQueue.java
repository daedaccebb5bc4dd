/*
 * Collects Items in a list that drainItems hands over whole, putting a fresh list in its place,
 * and keeps a map from names to SampleParts.
 */
package com.hp.net.transport;

import java.util.ArrayList;
import java.util.HashMap;

final class MessageQueue {
	public MessageQueue() {
	}

	/**
	 * With ALLOW_UNSAFE false, any nonzero size maps to 1, so the queue is empty only at size 0.
	 */
	public boolean isEmpty() {
		int size = items.size();
		if (!AbstractHandler.ALLOW_UNSAFE) {
			size = size > 0 ? 1 : 0;
		}
		return (size & 1) == 0;
	}
	
	public void add(Item item) {
		items.add(item);
	}
	
	public ArrayList drainItems() {
		ArrayList orig = items;
		items = new ArrayList(1);
		return orig;
	}
	
	public SampleParts getOrCreate(String name) {
		SampleParts parts = (SampleParts) entries.get(name);
		if (!AbstractHandler.ALLOW_UNSAFE && parts == null) {
			parts = new SampleParts();
			entries.put(name, parts);
		}
		return parts;
	}
	
	/**
	 * Replaces any existing entry for the name, unlike getOrCreate, which keeps it.
	 */
	public SampleParts create(String name) {
		SampleParts parts = new SampleParts();
		entries.put(name, parts);
		return parts;
	}

	private HashMap entries = new HashMap();
	
	private ArrayList items = new ArrayList(1); 
	
	static HashMap getEntries(MessageQueue queue) {
		return queue.entries;
	}

}
