package com.hp.net.transport;

import java.util.ArrayList;
import java.util.HashMap;

final class HandlerRegistry {
	public HandlerRegistry() {
	}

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
	
	public RingBuffer getOrCreate(String name) {
		RingBuffer buffer = (RingBuffer) entries.get(name);
		if (!AbstractHandler.ALLOW_UNSAFE && buffer == null) {
			buffer = new RingBuffer();
			entries.put(name, buffer);
		}
		return buffer;
	}
	
	public RingBuffer create(String name) {
		RingBuffer buffer = new RingBuffer();
		entries.put(name, buffer);
		return buffer;
	}

	private HashMap entries = new HashMap();
	
	private ArrayList items = new ArrayList(1); 
	
	static HashMap getEntries(HandlerRegistry registry) {
		return registry.entries;
	}

}
