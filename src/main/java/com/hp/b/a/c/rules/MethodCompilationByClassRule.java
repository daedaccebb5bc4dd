/*
 * Declares a matcher that accepts a page source whose accepts check passes for this matcher's mask
 * and shows a two-column table over a NodeCountCollector built for that source. Unlike the other
 * stage-based rules here, the reader is cast to NodeCountTable, and the note text is looked up on
 * each createExpression call rather than held in a static field. Pair handling is disabled, with
 * matchesPair returning false and createPlan asserting. The labels are built at class
 * initialization through the two XOR helpers.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class MethodCompilationByClassRule extends BaseMatcher {
	private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();
	
	/**
	 * Of the three entries, index 2 is the plain label for the superclass, index 1 feeds the panel
	 * note and index 0 is the assertion message.
	 */
	private static String[] labels = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), "Method Compilation by Class"};

	
	/**
	 * title is declared later in the class but is assigned during class initialization, before any
	 * instance is made.
	 */
	protected MethodCompilationByClassRule() {
		super(labels[2],title);
		mask.set(24, 65536L);
	}
	
	@Override
	public com.hp.opcodes.Mask[] getMasks() {
		return new com.hp.opcodes.Mask[] { mask };
	}
	
	@Override
	public boolean matches(PageSource sources) {
		// the null check only runs while guard is 0
		int guard = BaseMatcher.guard;
		if (guard == 0 && sources == null) return false;
		if (sources.accepts(mask)) return true; else return false;
	}
	
	private static final String title = com.hp.app.core.util.Strings.get("Method Compilation by Class");
	
	@Override
	public ControlPanel createExpression(PageSource sources) {
		com.hp.profiler.core.metrics.model.NodeCountTable n = (com.hp.profiler.core.metrics.model.NodeCountTable)createNode(sources);
		// The note is recomputed from labels[1] through Strings.get each time a panel is built.
		return new com.hp.analyzer.engine.ui.main.table.StagePanel(getLabel(),n,columnNames,columnDescriptions, com.hp.app.core.util.Strings.get(labels[1]), 3);
	}
	
	private static final String[] columnNames = new String[]{
		com.hp.app.core.util.Strings.get("Compiled Methods"), 
		com.hp.app.core.util.Strings.get("%") };
	
	private static final String[] columnDescriptions = new String[] {
		"Methods of the class compiled",
		"Share of all compiled methods"
	};
	
	
	@Override
	public BaseReader createNode(PageSource sources) {
		// The value 24 is the same one given as the first argument to mask.set in the constructor;
		// createExpression relies on the returned reader being a NodeCountTable.
		return new NodeCountCollector(sources, 24);
	}
	
	
	@Override
	public ControlPanel createPlan(SourceAdapter a, SourceAdapter b, Context ctx) {
		// With assertions on, this fails with labels[0] as its message; with them off, null comes
		// back.
		assert(false) : labels[0];
		return null;
	}
	
	@Override
	public boolean matchesPair(Config a, Config b) {
		return false;
	}
	

	// first decoding step for the encoded string constants: a single character is masked on its own
	private static char[] toXorChars(String val) {
		char[] chars = val.toCharArray();
		// Empty input yields an empty array and longer input is untouched; one character is XORed
		// with 83 here and 99 later, 48 combined.
		if (chars.length < 2) {
			if (chars.length!=0)
				chars[0] ^= 83;
		}
		return chars;
	}

	// second decoding step: every character is XORed with a five-value rolling key
	private static String fromXorChars(char[] chars) {
		for(int i=0, n=chars.length; i<n; ++i) {
			char val = chars[i];
			// Index 8 gives 8 % 5 = 3, so it uses key 2; the default branch for index 4 repeats
			// the 83 used in toXorChars.
			switch(i % 5) {
			case 0:
				chars[i] = (char)(val ^ 99);
				break;
			case 1:
				chars[i] = (char)(val ^ 33);
				break;
			case 2:
				chars[i] = (char)(val ^ 43);
				break;
			case 3:
				chars[i] = (char)(val ^ 2);
				break;
			default:
				chars[i] = (char)(val ^ 83);
				break;
			}
		}
		// Because the result is interned, equal decoded values share the same String instance.
		return new String(chars).intern();
	}
}
