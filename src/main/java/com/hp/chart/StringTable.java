package com.hp.chart;

import com.hp.app.core.util.Strings;

public class StringTable {

	private static String messages[] = {
		" (",
		"Not an extended metric: ",
		"Metric ",
		"The metric tables differ in length",
	};

	public static String label2;

	private static String
		label0, label1, label3, label4,
		label5, label6, label7, label8, label9,
		label10, label11, label12, label13, label14,
		label15, label16, label17, label18, label19,
		label20, label21, label22, label23, label24,
		label25, label26, label27, label28, label29,
		label30, label31, label32, label33, label34,
		suffix1, suffix2, suffix3, suffix4, suffix5,
		suffix23, suffix44, suffix57, suffix61, suffix62;

	private static String[] stringPool;
	private static String[] tags;
	private static double[] weights;
	private static boolean[] pairFlags;
	private static boolean[] strictPairFlags;

	static {
		label0 = Strings.get(1, "GC event");
		label1 = Strings.get(1, "Time");
		label2 = Strings.get(1, "Pause");
		label3 = Strings.get(1, "Time in GC");
		label4 = Strings.get(1, "Heap before GC");
		label5 = Strings.get(1, "Collections");
		label6 = Strings.get(1, "Heap after GC");
		label7 = Strings.get(1, "Heap capacity");
		label8 = Strings.get(1, "Young generation before GC");
		label9 = Strings.get(1, "Young generation after GC");
		label10 = Strings.get(1, "Young generation capacity");
		label11 = Strings.get(1, "Old generation before GC");
		label12 = Strings.get(1, "Old generation after GC");
		label13 = Strings.get(1, "Old generation capacity");
		label14 = Strings.get(1, "Permanent generation before GC");
		label15 = Strings.get(1, "Permanent generation after GC");
		label16 = Strings.get(1, "Permanent generation capacity");
		label17 = Strings.get(1, "Heap reclaimed");
		label18 = Strings.get(1, "Interval between GCs");
		label19 = Strings.get(1, "Concurrent time");
		label20 = Strings.get(1, "Time since last GC");
		label21 = Strings.get(1, "Time to next GC");
		label22 = Strings.get(1, "Promoted");
		label23 = Strings.get(1, "Allocation rate");
		label24 = Strings.get(1, "Eden before GC");
		label25 = Strings.get(1, "Eden after GC");
		label26 = Strings.get(1, "Eden capacity");
		label27 = Strings.get(1, "Survivor before GC");
		label28 = Strings.get(1, "Survivor after GC");
		label29 = Strings.get(1, "Survivor capacity");
		label30 = Strings.get(1, "Kind of GC");
		label31 = Strings.get(1, "Cumulative pause");
		label32 = Strings.get(1, "Cumulative reclaimed");
		label33 = Strings.get(1, "Cumulative allocation");
		label34 = Strings.get(1, "Young generation reclaimed");
		suffix1 = Strings.get(1, "s since start");
		suffix3 = Strings.get(1, "%");
		suffix5 = Strings.get(1, "count");
		suffix4 = Strings.get(1, "MB");
		suffix57 = Strings.get(1, "KB");
		suffix2 = Strings.get(1, "s");
		suffix23 = Strings.get(1, "MB/s");
		suffix61 = Strings.get(1, "GCs/min");
		suffix62 = Strings.get(1, "s/min");
		suffix44 = Strings.get(1, "ms");

		stringPool = new String[] {
			label0,		label1,		label2,		label3,		label4,
			label5,		label6,		label7,		label8,		label9,
			label10,	label11,	label12,	label13,	label14,
			label15,	label16,	label17,	label18,	label19,
			label20,	label21,	label22,	label23,	label24,
			label25,	label26,	label27,	label28,	label29,
			label30,	label31,	label32,	label33,	label34,
			label2,
			Strings.get(1, "Scavenges"),
			Strings.get(1, "Full GCs"),
			Strings.get(1, "System.gc() calls"),
			Strings.get(1, "CMS cycles"),
			Strings.get(1, "Promotion failures"),
			Strings.get(1, "Share of Full GC time"),
			Strings.get(1, "Heap after Full GC"),
			Strings.get(1, "GCs in interval"),
			Strings.get(1, "Average pause"),
			Strings.get(1, "Longest pause"),
			Strings.get(1, "Pauses over a second"),
			Strings.get(1, "Average scavenge pause"),
			Strings.get(1, "Average Full GC pause"),
			Strings.get(1, "Longest scavenge pause"),
			Strings.get(1, "Longest Full GC pause"),
			Strings.get(1, "Average CMS pause"),
			Strings.get(1, "Scavenges in interval"),
			Strings.get(1, "Full GCs in interval"),
			Strings.get(1, "CMS cycles in interval"),
			Strings.get(1, "Average heap after GC"),
			Strings.get(1, "Peak heap after GC"),
			Strings.get(1, "Average reclaimed per GC"),
			Strings.get(1, "Average promoted per GC"),
			Strings.get(1, "Time in scavenges"),
			Strings.get(1, "Time in Full GCs"),
			Strings.get(1, "GC frequency"),
			Strings.get(1, "Pause per minute")
		};

		tags = new String[] {
			"", suffix1, suffix2, suffix3, suffix4,
			suffix5, suffix4, suffix4, suffix4, suffix4,
			suffix4, suffix4, suffix4, suffix4, suffix4,
			suffix4, suffix4, suffix4, suffix2, suffix2,
			suffix2, suffix2, suffix4, suffix23, suffix4,
			suffix4, suffix4, suffix4, suffix4, suffix4,
			"", suffix2, suffix4, suffix4, suffix4,
			"", "", "", "", "",
			"", suffix3, suffix4, "", suffix44,
			suffix44, "", suffix44, suffix44, suffix44,
			suffix44, suffix44, "", "", "",
			suffix4, suffix4, suffix57, suffix57,
			suffix3, suffix3, suffix61, suffix62
		};

		weights = new double[] {
			1.0, 1.0, 1.0, 1.0, 1.048576E06,
			1.0, 1.048576E06, 1.048576E06, 1.048576E06, 1.048576E06,
			1.048576E06, 1.048576E06, 1.048576E06, 1.048576E06, 1.048576E06,
			1.048576E06, 1.048576E06, 1.048576E06, 1.0, 1.0,
			1.0, 1.0, 1.048576E06, 1.048576E06, 1.048576E06,
			1.048576E06, 1.048576E06, 1.048576E06, 1.048576E06, 1.048576E06,
			1.0, 1.0, 1.048576E06, 1.048576E06, 1.048576E06,
			1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0,
			1.0, 1.0, 1.0, 1.0
		};

		pairFlags = new boolean[] {
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	true,       false,
		 true,	 true,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 true,	 false,	    false,	false,      false,
		 false,  false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,
		 false,	 false,	    false,	false
		};

		strictPairFlags = new boolean[] {
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	true,       false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 true,	 false,	    false,	false,      false,
		 false,  false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,      false,
		 false,	 false,	    false,	false,
		 false,	 false,	    false,	false
		};

		assert stringPool.length == tags.length : messages[3];
		assert stringPool.length == weights.length : messages[3];
		assert stringPool.length == pairFlags.length : messages[3];
		assert stringPool.length == strictPairFlags.length : messages[3];
	}

	private StringTable() {}

	// Indices from 35 on are mapped to a zero-based offset.
	static int toIndex(int idx) {
		if (!Flags.skipChecks && (idx < 35)) {
			throw new IllegalArgumentException(
					messages[1]+idx);
		}
		return idx - 35;
	}

	public static boolean isSpecial(int idx) {
		return Flags.skipChecks ? ((idx & 1) != 0) : (idx >= 35);
	}

	public static String getPoolString(int idx) {
		return ((idx >= 0) && (idx < stringPool.length)) ? stringPool[idx] :
					(messages[2] + Integer.toString(idx));
	}

	public static String getTag(int idx) {
		return (Flags.skipChecks || (idx >= 0)) && (idx < stringPool.length) ?
				tags[idx] : "";
	}

	public static String getLabel(int idx) {
		String tag = getTag(idx);
		if (Flags.skipChecks) {
			return tag;
		}
		return (tag != "") ? getPoolString(idx)+
				messages[0]+tag+")" : getPoolString(idx);
	}

	public static double getWeight(int idx) {
		return (Flags.skipChecks || (idx >= 0)) && (idx < stringPool.length) ?
				weights[idx] : 1.0;
	}

	// True if both indices lie below 35 and at least one of them is flagged.
	public static boolean hasPairFlag(int i, int reg) {
		if (Flags.skipChecks) {
			return (i & 1) != 0;
		}
		return ((i >= 0) && (i < 35)) && ((reg >= 0) &&
				(reg < 35)) &&
				(pairFlags[i]  || pairFlags[reg]);
	}

	public static boolean hasStrictPairFlag(int i, int reg) {
		if (Flags.skipChecks) {
			return (i & 1) != 0;
		}
		return ((i >= 0) && (i < 35)) && ((reg >= 0) &&
				(reg < 35)) &&
				(strictPairFlags[i]  || strictPairFlags[reg]);
	}

    private static char[] xorToChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		if (chars.length !=0) chars[0] ^= 0x11;
    	}
    	return chars;
	}

    private static String xorToString(char[] chars) {
    	for(int t = 0, n = chars.length; n > t; t++) {
    		int k = 0;
    		int xor=0;
    		switch(t%5) {
			case 0:
				k=0x6f;
				break;
			case 1:
				k=0x14;
				break;
			case 2:
				k=0x73;
				break;
			case 3:
				k=0x2c;
				break;
			default:
				k=0x11;
			}
    		xor = (int)chars[t];
    		xor ^= k;
    		chars[t] = (char)xor;
    	}
    	return new String(chars).intern();
	}
}
