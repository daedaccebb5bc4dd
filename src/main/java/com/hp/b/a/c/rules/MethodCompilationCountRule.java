/*
 * Declares a matcher that accepts a page source when the source accepts its mask and builds a
 * two-column table panel over a MethodCompilationCountStage reader. createExpression casts the
 * reader from createNode to Stage and takes its note from labels[2] at call time. matchesPair
 * always returns false and createPlan is not meant to be reached. Two of the three labels come out
 * of the XOR helpers during class initialization.
 */
package com.hp.b.a.c.rules;

import com.hp.b.a.model.Config;
import com.hp.b.a.model.PageSource;
import com.hp.profiler.analysis.metrics.data.BaseReader;
import com.hp.profiler.analysis.metrics.data.Stage;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.jmeter.graph.SourceAdapter;
import com.hp.jmeter.context.Context;

class MethodCompilationCountRule extends BaseMatcher {
	private com.hp.opcodes.Mask mask = new com.hp.opcodes.Mask();
	
	/**
	 * Index 1 is the plain label for the superclass, index 0 the assertion message and index 2 the
	 * source of the panel note.
	 */
	private static String[] labels = {fromXorChars(toXorChars("")), "Method Compilation Count", fromXorChars(toXorChars(""))};
	
	/**
	 * Even though title is the last static field declared, class initialization completes before
	 * construction, so it is already set here.
	 */
	protected MethodCompilationCountRule() {
		super(labels[1],title);
		mask.set(25, 65536L);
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
	
	@Override
	public ControlPanel createExpression(PageSource sources) {
		Stage n = (Stage)createNode(sources);
		// Strings.get on labels[2] runs on every call; both column arrays hold two entries in the
		// same order.
		return new com.hp.analyzer.engine.ui.main.table.StagePanel(getLabel(),n, columnNames, columnDescriptions, com.hp.app.core.util.Strings.get(labels[2]), 3);
	}
	
	private static final String[] columnNames = new String[]{
		com.hp.app.core.util.Strings.get("Compilations"), 
		com.hp.app.core.util.Strings.get("%")};
	
	private static final String[] columnDescriptions = new String[] {
		"Times the method was compiled",
		"Share of all compilations"
	};
	
	
	private static final String title = com.hp.app.core.util.Strings.get("Method Compilation Count");

	
	@Override
	public BaseReader createNode(PageSource sources) {
		return new MethodCompilationCountStage(sources);
	}
	
	
	@Override
	public ControlPanel createPlan(SourceAdapter a, SourceAdapter b, Context ctx) {
		// When assertions are enabled, AssertionError is raised with labels[0]; otherwise the
		// method yields null.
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
		// Only a lone character is altered: XOR with 102 here, then 68 at index 0 in fromXorChars,
		// giving 34 overall.
		if (chars.length < 2) {
			if (chars.length!=0)
				chars[0] ^= 102;
		}
		return chars;
	}

	// second decoding step: every character is XORed with a five-value rolling key
	private static String fromXorChars(char[] chars) {
		for(int i=0, n=chars.length; i<n; ++i) {
			char val = chars[i];
			// Index 9 gives 9 % 5 = 4 and takes the default key 102, the same key toXorChars uses.
			switch(i % 5) {
			case 0:
				chars[i] = (char)(val ^ 68);
				break;
			case 1:
				chars[i] = (char)(val ^ 53);
				break;
			case 2:
				chars[i] = (char)(val ^ 77);
				break;
			case 3:
				chars[i] = (char)(val ^ 108);
				break;
			default:
				chars[i] = (char)(val ^ 102);
				break;
			}
		}
		// Interning lets every equal result refer to one pooled string.
		return new String(chars).intern();
	}
}
