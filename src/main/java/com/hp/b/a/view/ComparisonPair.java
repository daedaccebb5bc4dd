/*
 * Widget of kind 12 that pairs a source and a target Config. Its title, string form and
 * description all format the two display names through one pattern, so the three texts are the
 * same. It keeps its payload in its own field rather than the base class's, and it reports a fixed
 * depth of 2. Because kind 12 is one of the base class's breaking kinds, isBreaking returns true.
 */
package com.hp.b.a.view;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.Config;
import com.hp.app.core.util.Strings;

/** Two data sets compared: what a comparison window shows (kind 12). */
public class ComparisonPair extends AbstractWidget
{
	public static int debugGuard;
	private Config source;
	private Config target;
	private Object attachment = null;

	public ComparisonPair(Config source, Config target)
	{
		super(12);
		this.source = source;
		this.target = target;
	}

	public Config getSource() {
		return this.source; } 
	public Config getTarget() { return this.target; }

	@Override
	public void setPayload(Object object)
	{
		this.attachment = object;
	}
	@Override
	public Object getPayload()
	{
		return this.attachment;
	}
	@Override
	public int getKind() {
		return 12;
	}
	@Override
	public int getDepth() {
		return 2;
	}
	@Override
	public String toString() {
		// Both display names are read before formatting, so a null source or target fails here.
		return Strings.get(formatPattern, new Object[] { this.source.getDisplayName(), this.target.getDisplayName() });
	}
	@Override
	public String describe() {
		return getTitle();
	}
	@Override
	public String getTitle() {
		return Strings.get(formatPattern, new Object[] { this.source.getDisplayName(), this.target.getDisplayName() });
	}

	private static String formatPattern = "{0} compared with {1}";

	// Strings are XOR-masked with a five-character key and decoded once at class load.
	private static String decodeString(String dirty) {
		char[] chars = dirty.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			switch (j % 0x05) {
			case 0:
				chars[j] ^= '.';
				break;
			case 1:
				chars[j] ^= 'B';
				break;
			case 2:
				chars[j] ^= 'r';
				break;
			case 3:
				chars[j] ^= 'K';
				break;
			case 4:
				chars[j] ^= '\\';
			}
		}
		return new String(chars).intern();
	}
}
