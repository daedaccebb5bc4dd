package com.hp.chart;

import com.hp.net.core.text.Strings;

public class StringTable {

	private static String messages[] = {
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
		xorToString(xorToChars("")),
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
		label0 = Strings.decode(1, xorToString(xorToChars("")));
		label1 = Strings.decode(1, xorToString(xorToChars("")));
		label2 = Strings.decode(1, xorToString(xorToChars("")));
		label3 = Strings.decode(1, xorToString(xorToChars("")));
		label4 = Strings.decode(1, xorToString(xorToChars("")));
		label5 = Strings.decode(1, xorToString(xorToChars("")));
		label6 = Strings.decode(1, xorToString(xorToChars("")));
		label7 = Strings.decode(1, xorToString(xorToChars("")));
		label8 = Strings.decode(1, xorToString(xorToChars("")));
		label9 = Strings.decode(1, xorToString(xorToChars("")));
		label10 = Strings.decode(1, xorToString(xorToChars("")));
		label11 = Strings.decode(1, xorToString(xorToChars("")));
		label12 = Strings.decode(1, xorToString(xorToChars("")));
		label13 = Strings.decode(1, xorToString(xorToChars("")));
		label14 = Strings.decode(1, xorToString(xorToChars("")));
		label15 = Strings.decode(1, xorToString(xorToChars("")));
		label16 = Strings.decode(1, xorToString(xorToChars("")));
		label17 = Strings.decode(1, xorToString(xorToChars("")));
		label18 = Strings.decode(1, xorToString(xorToChars("")));
		label19 = Strings.decode(1, xorToString(xorToChars("")));
		label20 = Strings.decode(1, xorToString(xorToChars("")));
		label21 = Strings.decode(1, xorToString(xorToChars("")));
		label22 = Strings.decode(1, xorToString(xorToChars("")));
		label23 = Strings.decode(1, xorToString(xorToChars("")));
		label24 = Strings.decode(1, xorToString(xorToChars("")));
		label25 = Strings.decode(1, xorToString(xorToChars("")));
		label26 = Strings.decode(1, xorToString(xorToChars("")));
		label27 = Strings.decode(1, xorToString(xorToChars("")));
		label28 = Strings.decode(1, xorToString(xorToChars("")));
		label29 = Strings.decode(1, xorToString(xorToChars("")));
		label30 = Strings.decode(1, xorToString(xorToChars("")));
		label31 = Strings.decode(1, xorToString(xorToChars("")));
		label32 = Strings.decode(1, xorToString(xorToChars("")));
		label33 = Strings.decode(1, xorToString(xorToChars("")));
		label34 = Strings.decode(1, xorToString(xorToChars("")));
		suffix1 = Strings.decode(1, xorToString(xorToChars("")));
		suffix3 = Strings.decode(1, xorToString(xorToChars("")));
		suffix5 = Strings.decode(1, xorToString(xorToChars("")));
		suffix4 = Strings.decode(1, xorToString(xorToChars("")));
		suffix57 = Strings.decode(1, xorToString(xorToChars("")));
		suffix2 = Strings.decode(1, xorToString(xorToChars("")));
		suffix23 = Strings.decode(1, xorToString(xorToChars("")));
		suffix61 = Strings.decode(1, xorToString(xorToChars("")));
		suffix62 = Strings.decode(1, xorToString(xorToChars("")));
		suffix44 = Strings.decode(1, xorToString(xorToChars("")));

		stringPool = new String[] {
			label0,		label1,		label2,		label3,		label4,
			label5,		label6,		label7,		label8,		label9,
			label10,	label11,	label12,	label13,	label14,
			label15,	label16,	label17,	label18,	label19,
			label20,	label21,	label22,	label23,	label24,
			label25,	label26,	label27,	label28,	label29,
			label30,	label31,	label32,	label33,	label34,
			label2,
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars(""))),
			Strings.decode(1, xorToString(xorToChars("")))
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
				messages[0]+tag+"" : getPoolString(idx);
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
