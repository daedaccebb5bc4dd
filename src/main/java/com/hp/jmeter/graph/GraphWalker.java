package com.hp.jmeter.graph;

import com.hp.jmeter.binary.NamedValueList;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;

import java.util.Stack;

/**
 * Abstract base class for all graph walkers.
 * 
 */
public abstract class GraphWalker {
	protected NodeGraph source;
	protected Node [] nodes;
	protected NamedValueList graph;
	protected Node [] roots;
	protected int nodeCount;
	protected long reachableSize;
	
	protected ProgressMonitor reporter;

	/**
	 * Creates a new walker.
	 * 
	 * @param monitor
	 *            progress reporter
	 * @param data
	 *            data graph
	 */
	public GraphWalker(ProgressMonitor monitor, NodeGraph data) {
		source = data;
		nodes = source.getNodes();
		nodeCount = nodes.length;
		graph = source.getGraph();
		roots = graph.getChildren();
		reporter = monitor;
	}

	/**
	 * Walks through the whole data graph and stores the total that the data
	 * graph reports for the marked nodes afterwards.
	 */
	protected void measureReachableSize() {
		source.resetMarks();
		walk(graph, null, reporter);
		reachableSize = source.getMarkedSize();
	}

	/**
	 * Traverses the data graph in depth first direction and marks every
	 * reached node; the descendants of a given node are not walked.
	 * 
	 * @param start
	 *            root of the tree to markup
	 * @param stop
	 *            node whose descendants are not walked
	 * @param monitor
	 *            progress reporter
	 */
	public void walk(Node start, Node stop, ProgressMonitor monitor) {
		Stack stack = new Stack();

		double step = (double) roots.length / (double) nodeCount; // Step width
		double progress = 0; // Progress made

		// Walk through all descendants
		stack.push(start);
		while (stack.size() > 0) {
			Node node = (Node) stack.pop();

			node.marked = true;

			if (monitor != null) {
				progress += step;
				monitor.setValue((int) progress);
			}

			if (node != stop) {
				Node[] sons = node.getChildren();

				// Test for each node whether it has already been visited. If
				// not, push it on the stack for further processing.
				for (int i = sons.length - 1; i >= 0; i--) {
					final Node candidate = sons[i];

					if (candidate != null && !candidate.marked) {
						stack.push(candidate);
					}
				}
			}
		}

		if (monitor != null) {
			monitor.setValue(roots.length);
		}
	}
}
