/*
 * Holds the fixed table of GC chart metrics. The static initializer fetches each label and unit
 * through Strings.get and builds five arrays that share one index per metric: names, units, scale
 * weights and two pairing flags. Indices 0 to 34 are the base metrics and 35 onward the extended
 * ones, which toExtendedIndex shifts to start at zero. The accessors read these arrays by index
 * and fall back to a placeholder name, an empty unit or a weight of 1.0 when the index is out of
 * range; getLabel joins name and unit. Flags.skipChecks changes how several accessors test their
 * index.
 */
package com.hp.chart;

import com.hp.app.core.util.Strings;

public class StringTable {

	/**
	 * Entry 0 is the separator getLabel puts before a unit, 1 prefixes the toExtendedIndex error,
	 * 2 prefixes the fallback name in getName, and 3 is the assertion message for tables of
	 * unequal length.
	 */
	private static String messages[] = {
		" (",
		"Not an extended metric: ",
		"Metric ",
		"The metric tables differ in length",
	};

	/**
	 * Public, and placed in names twice, at index 2 and again at index 35, the first extended
	 * slot.
	 */
	public static String pauseLabel;

	private static String
		gcEventLabel, timeLabel, timeInGcLabel, heapBeforeLabel,
		collectionsLabel, heapAfterLabel, heapCapacityLabel, youngBeforeLabel, youngAfterLabel,
		youngCapacityLabel, oldBeforeLabel, oldAfterLabel, oldCapacityLabel, permBeforeLabel,
		permAfterLabel, permCapacityLabel, reclaimedLabel, intervalLabel, concurrentTimeLabel,
		sinceLastGcLabel, toNextGcLabel, promotedLabel, allocationRateLabel, edenBeforeLabel,
		edenAfterLabel, edenCapacityLabel, survivorBeforeLabel, survivorAfterLabel, survivorCapacityLabel,
		kindLabel, cumulativePauseLabel, cumulativeReclaimedLabel, cumulativeAllocationLabel, youngReclaimedLabel,
		sinceStartUnit, secondsUnit, percentUnit, mbUnit, countUnit,
		mbPerSecondUnit, msUnit, kbUnit, gcsPerMinuteUnit, secondsPerMinuteUnit;

	/**
	 * One entry per metric index, 63 in all: 35 base labels followed by 28 extended ones.
	 */
	private static String[] names;
	private static String[] units;
	/**
	 * Per-index scale factors. 1.048576E06 is 1024 × 1024 and sits at indices whose unit is MB;
	 * other entries, including the KB ones, are 1.0.
	 */
	private static double[] weights;
	/**
	 * True only at indices 18, 20, 21 and 30, which are the interval, time since last GC, time to
	 * next GC and kind of GC entries.
	 */
	private static boolean[] pairFlags;
	private static boolean[] strictPairFlags;

	static {
		// The labels must be assigned before the arrays below are built, because the array
		// initializers copy their current values; a label assigned later would leave null in the
		// table.
		gcEventLabel = Strings.get(1, "GC event");
		timeLabel = Strings.get(1, "Time");
		pauseLabel = Strings.get(1, "Pause");
		timeInGcLabel = Strings.get(1, "Time in GC");
		heapBeforeLabel = Strings.get(1, "Heap before GC");
		collectionsLabel = Strings.get(1, "Collections");
		heapAfterLabel = Strings.get(1, "Heap after GC");
		heapCapacityLabel = Strings.get(1, "Heap capacity");
		youngBeforeLabel = Strings.get(1, "Young generation before GC");
		youngAfterLabel = Strings.get(1, "Young generation after GC");
		youngCapacityLabel = Strings.get(1, "Young generation capacity");
		oldBeforeLabel = Strings.get(1, "Old generation before GC");
		oldAfterLabel = Strings.get(1, "Old generation after GC");
		oldCapacityLabel = Strings.get(1, "Old generation capacity");
		permBeforeLabel = Strings.get(1, "Permanent generation before GC");
		permAfterLabel = Strings.get(1, "Permanent generation after GC");
		permCapacityLabel = Strings.get(1, "Permanent generation capacity");
		reclaimedLabel = Strings.get(1, "Heap reclaimed");
		intervalLabel = Strings.get(1, "Interval between GCs");
		concurrentTimeLabel = Strings.get(1, "Concurrent time");
		sinceLastGcLabel = Strings.get(1, "Time since last GC");
		toNextGcLabel = Strings.get(1, "Time to next GC");
		promotedLabel = Strings.get(1, "Promoted");
		allocationRateLabel = Strings.get(1, "Allocation rate");
		edenBeforeLabel = Strings.get(1, "Eden before GC");
		edenAfterLabel = Strings.get(1, "Eden after GC");
		edenCapacityLabel = Strings.get(1, "Eden capacity");
		survivorBeforeLabel = Strings.get(1, "Survivor before GC");
		survivorAfterLabel = Strings.get(1, "Survivor after GC");
		survivorCapacityLabel = Strings.get(1, "Survivor capacity");
		kindLabel = Strings.get(1, "Kind of GC");
		cumulativePauseLabel = Strings.get(1, "Cumulative pause");
		cumulativeReclaimedLabel = Strings.get(1, "Cumulative reclaimed");
		cumulativeAllocationLabel = Strings.get(1, "Cumulative allocation");
		youngReclaimedLabel = Strings.get(1, "Young generation reclaimed");
		sinceStartUnit = Strings.get(1, "s since start");
		percentUnit = Strings.get(1, "%");
		countUnit = Strings.get(1, "count");
		mbUnit = Strings.get(1, "MB");
		kbUnit = Strings.get(1, "KB");
		secondsUnit = Strings.get(1, "s");
		mbPerSecondUnit = Strings.get(1, "MB/s");
		gcsPerMinuteUnit = Strings.get(1, "GCs/min");
		secondsPerMinuteUnit = Strings.get(1, "s/min");
		msUnit = Strings.get(1, "ms");

		names = new String[] {
			gcEventLabel,		timeLabel,		pauseLabel,		timeInGcLabel,		heapBeforeLabel,
			collectionsLabel,		heapAfterLabel,		heapCapacityLabel,		youngBeforeLabel,		youngAfterLabel,
			youngCapacityLabel,	oldBeforeLabel,	oldAfterLabel,	oldCapacityLabel,	permBeforeLabel,
			permAfterLabel,	permCapacityLabel,	reclaimedLabel,	intervalLabel,	concurrentTimeLabel,
			sinceLastGcLabel,	toNextGcLabel,	promotedLabel,	allocationRateLabel,	edenBeforeLabel,
			edenAfterLabel,	edenCapacityLabel,	survivorBeforeLabel,	survivorAfterLabel,	survivorCapacityLabel,
			kindLabel,	cumulativePauseLabel,	cumulativeReclaimedLabel,	cumulativeAllocationLabel,	youngReclaimedLabel,
			pauseLabel,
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

		// Must line up entry by entry with names; "" marks metrics without a unit, such as the
		// event and kind labels.
		units = new String[] {
			"", sinceStartUnit, secondsUnit, percentUnit, mbUnit,
			countUnit, mbUnit, mbUnit, mbUnit, mbUnit,
			mbUnit, mbUnit, mbUnit, mbUnit, mbUnit,
			mbUnit, mbUnit, mbUnit, secondsUnit, secondsUnit,
			secondsUnit, secondsUnit, mbUnit, mbPerSecondUnit, mbUnit,
			mbUnit, mbUnit, mbUnit, mbUnit, mbUnit,
			"", secondsUnit, mbUnit, mbUnit, mbUnit,
			"", "", "", "", "",
			"", percentUnit, mbUnit, "", msUnit,
			msUnit, "", msUnit, msUnit, msUnit,
			msUnit, msUnit, "", "", "",
			mbUnit, mbUnit, kbUnit, kbUnit,
			percentUnit, percentUnit, gcsPerMinuteUnit, secondsPerMinuteUnit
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

		// A narrower set than pairFlags: true only at 18 and 30, since the two time-since and
		// time-to entries are left out.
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

		// These checks run only when assertions are enabled. They are what keeps the accessors'
		// bounds tests against names.length valid for the other arrays.
		assert names.length == units.length : messages[3];
		assert names.length == weights.length : messages[3];
		assert names.length == pairFlags.length : messages[3];
		assert names.length == strictPairFlags.length : messages[3];
	}

	/**
	 * Private so that the class is used only through its static members.
	 */
	private StringTable() {}

	// Indices from 35 on are mapped to a zero-based offset.
	static int toExtendedIndex(int idx) {
		// Examples: 35 returns 0 and 62 returns 27; 34 throws unless Flags.skipChecks is set, in
		// which case it returns -1.
		if (!Flags.skipChecks && (idx < 35)) {
			throw new IllegalArgumentException(
					messages[1]+idx);
		}
		return idx - 35;
	}

	/**
	 * Without skipChecks an index counts as extended from 35 up, the same boundary that
	 * toExtendedIndex enforces.
	 */
	public static boolean isExtended(int idx) {
		return Flags.skipChecks ? ((idx & 1) != 0) : (idx >= 35);
	}

	public static String getName(int idx) {
		// An out-of-range index gives a placeholder rather than an exception; for example, 99
		// yields messages[2] followed by "99".
		return ((idx >= 0) && (idx < names.length)) ? names[idx] :
					(messages[2] + Integer.toString(idx));
	}

	public static String getUnit(int idx) {
		// The bound is tested against names.length while units is read, which relies on the
		// asserted equal lengths. Out-of-range indices give "", so getLabel returns the bare name
		// for them.
		return (Flags.skipChecks || (idx >= 0)) && (idx < names.length) ?
				units[idx] : "";
	}

	public static String getLabel(int idx) {
		String unit = getUnit(idx);
		if (Flags.skipChecks) {
			return unit;
		}
		// A metric with a unit becomes name + " (" + unit + ")". For example, index 4 with unit MB
		// gives "Heap before GC (MB)" when Strings.get returns the given text; index 0 has unit ""
		// and returns the name alone.
		return (unit != "") ? getName(idx)+
				messages[0]+unit+")" : getName(idx);
	}

	public static double getWeight(int idx) {
		// Out-of-range indices scale by 1.0, so values pass through unchanged.
		return (Flags.skipChecks || (idx >= 0)) && (idx < names.length) ?
				weights[idx] : 1.0;
	}

	// True if both indices lie below 35 and at least one of them is flagged.
	public static boolean hasPairFlag(int i, int reg) {
		if (Flags.skipChecks) {
			return (i & 1) != 0;
		}
		// Examples: (18, 4) is true because 18 is flagged; (4, 5) is false; (36, 18) is false
		// because 36 is not below 35, even though 18 is flagged.
		return ((i >= 0) && (i < 35)) && ((reg >= 0) &&
				(reg < 35)) &&
				(pairFlags[i]  || pairFlags[reg]);
	}

	public static boolean hasStrictPairFlag(int i, int reg) {
		if (Flags.skipChecks) {
			return (i & 1) != 0;
		}
		// Same bounds as hasPairFlag but reads strictPairFlags, so (20, 4) is true there and false
		// here.
		return ((i >= 0) && (i < 35)) && ((reg >= 0) &&
				(reg < 35)) &&
				(strictPairFlags[i]  || strictPairFlags[reg]);
	}

    /**
     * Returns the characters of s. Only a one-character string has its character XORed with 0x11;
     * empty and longer strings come back unchanged.
     */
    private static char[] xorToChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		if (chars.length !=0) chars[0] ^= 0x11;
    	}
    	return chars;
	}

    private static String xorToString(char[] chars) {
    	// Each character is XORed with a key chosen by its position modulo 5, so the five keys
    	// repeat every five characters; running the same pass twice restores the input.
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
    	// Interning makes equal results share one String instance.
    	return new String(chars).intern();
	}
}
