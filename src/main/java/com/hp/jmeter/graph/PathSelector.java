package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Determines the best nodes of a data graph.
 * 
 */
public final class PathSelector extends GraphWalker {
	private static final int maxPaths = 18;
	private Node[] emptyNodes;
	private RankedNode [] ranked;
	private int rankedCount;
	
	private byte[] visited;

	private long threshold;

	private double[] scores;
	private int[] counts;
	private byte[][] pairFlags;
	private int totalSize;

	private static String[] messages;

	static {
		messages = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Creates a path selector for the given data node graph.
	 * 
	 * @param monitor
	 *            progress reporter
	 * @param data
	 *            data graph
	 */
	public PathSelector(ProgressMonitor monitor, NodeGraph data) {
		super(monitor, data);

		emptyNodes = new Node [0];

		reporter.setMaximum(roots.length * 204); // progress steps per root

		measureReachableSize();

		initArrays();
		markReachable();
		computeScores();
	}

	/**
	 * Allocates and initializes all helper arrays.
	 */
	private void initArrays() {
		pairFlags = new byte [nodeCount][];
		counts = new int [nodeCount];

		totalSize = 0;
		for (int i = 0; i < nodeCount; i++) {
			totalSize += nodes[i].getChildren().length;
			pairFlags[i] = new byte [nodes[i].getChildren().length];
			nodes[i].marked = false;
		}

		graph.marked = false;
	}

	/**
	 * Determines the counts[] and pairFlags[] arrays for the use by
	 * computeScoresFrom().
	 */
	private void markReachable() {
		visited = new byte [nodeCount];

		for (int i = 0; i < roots.length; i++) {
			if (roots[i] != null && !roots[i].marked) {
				markReachableFrom(roots[i]);
			}

			reporter.setValue(reporter.getValue() + 1);
		}

		visited = null; // no longer needed
	}

	/**
	 * Traverses the data graph in depth first direction.
	 * 
	 * @param start
	 *            root of the graph to walk through
	 */
	private void markReachableFrom(Node start) {
		Stack stack = new Stack();
		Stack indices = new Stack();

		stack.add(start);
		indices.add(Integer.valueOf(0));

		main: while (!stack.isEmpty()) {
			Node node = (Node) stack.peek();
			int index = ((Integer) indices.pop()).intValue();

			node.marked = true;
			visited[node.index] = 1;

			Node[] sons = node.getChildren();

			for (int i = index; i < sons.length; i++) {
				Node candidate = sons[i];

				if (candidate == null || visited[candidate.index] != 0) {
					pairFlags[node.index][i] = 1;
				} else {
					counts[candidate.index]++;

					if (!candidate.marked) {
						indices.push(Integer.valueOf(i + 1));
						stack.push(candidate);
						indices.push(Integer.valueOf(0));
						continue main;
					}
				}
			}

			stack.pop();
			visited[node.index] = 0;
		}
	}

	/**
	 * Determines the scores[] array.
	 */
	private void computeScores() {
		scores = new double [nodeCount];

		for (int i = 0; i < nodeCount; i++) {
			nodes[i].marked = false;
			scores[i] = -1;
		}

		for (int i = 0; i < roots.length; i++) {
			if (roots[i] != null && !roots[i].marked) {
				computeScoresFrom(roots[i]);
			}

			reporter.setValue(reporter.getValue() + 1);
		}
	}

	/**
	 * Traverses the data graph in depth first direction and computes the score
	 * of each node from its own size and the scores of its children, each
	 * divided by the child's reference count.
	 * 
	 * @param start
	 *            root of the graph to walk through
	 */
	private void computeScoresFrom(Node start) {
		Stack stack = new Stack();

		stack.add(start);

		main: while (!stack.isEmpty()) {
			Node node = (Node) stack.peek();

			assert !node.marked : messages[1];
			assert scores[node.index] < 0 : messages[0];

			double curScore = node.getSize();
			Node[] sons = node.getChildren();

			for (int i = 0; i < sons.length; i++) {
				if (pairFlags[node.index][i] == 0) {
					Node candidate = sons[i];

					if (!candidate.marked) {
						stack.push(candidate);
						continue main;
					}

					assert scores[candidate.index] >= 0 : messages[2];
					curScore += scores[candidate.index] / counts[candidate.index];
				}
			}

			scores[node.index] = curScore;
			node.marked = true;

			stack.pop();
		}
	}

	/**
	 * Determines the best nodes and returns them as vector.
	 * 
	 * @return best nodes
	 */
	public Vector getBestNodes() {
		threshold = (long) (reachableSize * 0.0025);
		if (threshold < 1024) {
			threshold = 1024;
		}

		ranked = new RankedNode [nodeCount];

		collectCandidates();

		(new ValueComparator()).sort(ranked, rankedCount);
		Hashtable groups = groupByKey(rankedCount);

		Vector result = new Vector();

		Enumeration enu = groups.elements();
		while (enu.hasMoreElements()) {
			PathEntry entry = (PathEntry) enu.nextElement();
			if (entry.count <= 0) {
				continue;
			}

			NodeMetrics r = new NodeMetrics();

			r.node = entry.node;
			r.weight = entry.distance;
			r.size = entry.distance;
			r.flagged = true;

			result.addElement(r);
		}

		return result;
	}

	/**
	 * Collects all nodes that are referenced once and whose score reaches the
	 * threshold.
	 */
	private void collectCandidates() {
		source.resetMarks();

		rankedCount = 0;

		for (int i = 0; i < roots.length; i++) {
			if (roots[i] != null && !roots[i].marked) {
				collectRanked(roots[i]);
			}

			reporter.setValue(reporter.getValue() + 1);
		}
	}

	/**
	 * Traverses the data graph in depth first direction and collects all nodes
	 * with a count of one whose score reaches the threshold. Without recursion,
	 * as a chain of references may be very long: each frame holds a node and its
	 * next child.
	 * 
	 * @param start
	 *            root of the graph to walk through
	 */
	private void collectRanked(Node start) {
		assert !start.marked : messages[3];
		start.marked = true;

		Stack stack = new Stack();
		stack.push(new Object[] { start, new int[1] });

		main: while (!stack.isEmpty()) {
			Object[] frame = (Object[]) stack.peek();
			Node node = (Node) frame[0];
			int[] next = (int[]) frame[1];
			Node[] sons = node.getChildren();
			while (next[0] < sons.length) {
				int i = next[0]++;
				if (pairFlags[node.index][i] == 0) {
					Node candidate = sons[i];

					if (counts[candidate.index] == 1) {
						if (scores[candidate.index] >= threshold) {
							ranked[rankedCount++] = new RankedNode(candidate, scores[candidate.index]);
						}
					}

					if (!candidate.marked) {
						candidate.marked = true;
						stack.push(new Object[] { candidate, new int[1] });
						continue main;
					}
				}
			}
			stack.pop();
		}
	}

	/**
	 * Groups the ranked nodes by their key and keeps the node with the largest
	 * distance per group, until maxPaths groups have been found.
	 */
	private Hashtable groupByKey(int size) {
		Hashtable table = new Hashtable();

		int found = 0;
		double base = reporter.getValue(); // Progress at start
		double counter = base;
		double step = 200.0 * roots.length / size; // Step width
		double unit = 200.0 * roots.length / maxPaths; // Progress per group

		for (int i = 0; found < maxPaths && i < size; i++) {
			Node candidate = ranked[i].node;
			String key = candidate.getType().qualify(true);

			PathEntry old = (PathEntry) table.get(key);
			if (old == null) {
				old = new PathEntry();
				table.put(key, old);
			}

			if (old.skipped < 2) {
				if (old.count < 4) {
					long distance = distance(candidate);
					candidate.setDistance(distance);

					if (distance < threshold) {
						old.skipped++;
					} else {
						old.count++;

						if (old.count == 1) {
							found++;
							counter = Math.max(counter,
									(double) found * unit + base);
						}

						if (distance > old.distance) {
							old.distance = distance;
							old.node = candidate;
						}
					}
				}
			}

			counter += step;
			reporter.setValue(Math.min(reporter.getMaximum() - 1, (int) counter));
		}

		reporter.setValue(reporter.getMaximum());
		return table;
	}

	/**
	 * Determines the distance of a node by walking the data graph without
	 * descending below this node.
	 * 
	 * @param start
	 *            collect distance for this node
	 * 
	 * @return distance of the node
	 */
	private long distance(Node start) {
		source.resetMarks();
		walk(graph, start, null);

		long dist = reachableSize - source.getMarkedSize();
		if (start.marked)
			dist += start.getSize();

		return dist;
	}

	/**
	 * Restores a stored text by combining each character with a rotating key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 32;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
