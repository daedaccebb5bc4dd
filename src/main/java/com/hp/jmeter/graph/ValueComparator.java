package com.hp.jmeter.graph;

import com.hp.profiler.analysis.metrics.data.Sorter;

/**
 * Compares two objects of class RankedNode by their score.
 * 
 */
final class ValueComparator extends Sorter {
	@Override
	public boolean isGreater(Object o1, Object o2) {
		return ((RankedNode) o1).score > ((RankedNode) o2).score;
	}
}
