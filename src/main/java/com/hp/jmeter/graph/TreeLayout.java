/*
 * Computes subtree sizes for a node graph in three steps. First measureReachableSize runs, then a
 * breadth-first pass from the graph's root gives each reached node a level and a parent. Finally a
 * depth-first pass per root adds each tree child's total size into its parent. The node marked
 * flags serve as the visited set of both passes, so they are cleared before each one, and a graph
 * already flagged processed skips both passes.
 */
package com.hp.jmeter.graph;

import com.hp.net.Application;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;
import java.util.logging.Logger;

public final class TreeLayout extends GraphWalker {

  private static Logger log;

  /**
   * Deepest level set by assignLevels; children of a start node with index -1 get level 1 without
   * raising it.
   */
  private int maxLevel = -1;

  // BFS level per node index, -1 where none was assigned
  private int[] levels;

  private BitSet visited = new BitSet();


  public TreeLayout(ProgressMonitor progress, NodeGraph graph) {
    super(progress, graph);
    long t0 = System.currentTimeMillis();
    // Three units per root plus three: assignLevels advances by up to about roots.length in total,
    // and the placement loop adds one per root.
    progress.setMaximum(roots.length * 3 + 3);
    measureReachableSize();
    long t1 = System.currentTimeMillis();
    log.fine(Strings.get(messages[2], new Object[] { (t1 - t0) / 1000.0 }));
    // Already processed: levels and placement are skipped, and levels stays null.
    if (graph.isProcessed()) {
      long t2 = System.currentTimeMillis();
      log.fine(Strings.get(messages[0], new Object[] { (t2 - t0) / 1000.0 }));
      return;
    }
    levels = new int[nodeCount];
    for (int i = 0; i < nodeCount; i++) {
      levels[i] = -1;
      nodes[i].marked = false;
    }
    assignLevels(this.graph, progress);
    // Cleared again because placeSubtree reuses marked to mean already placed.
    for (int i = 0; i < nodeCount; i++) { nodes[i].marked = false; }
    long t2 = System.currentTimeMillis();
    log.fine(Strings.get(messages[3], new Object[] { (t2 - t1) / 1000.0 }));
    for (int i = 0; i < roots.length; i++) {
      progress.setValue(progress.getValue() + 1);
      if (roots[i] != null && !roots[i].marked) {
        placeSubtree(roots[i], 0);
      }
    }
    graph.setProcessed(true);
    // Released once placement ends, as only assignLevels and place read it.
    levels = null;
    this.graph.setTotalSize(graph.getTotalSize());
    long t3 = System.currentTimeMillis();
    log.fine(Strings.get(messages[1], new Object[] { (t3 - t2) / 1000.0 }));
    long t4 = System.currentTimeMillis();
    log.fine(Strings.get(messages[0], new Object[] { (t4 - t0) / 1000.0 }));
  }


  /**
   * Breadth-first from startNode: each non-null, unmarked child is marked, given its parent's
   * level plus one and set to point to that parent, so each node keeps the first parent that
   * reached it. A start node with index -1 lies outside levels, so its children get level 1.
   * Progress moves by roots.length / nodeCount per node taken; for example, 4 roots and 1000 nodes
   * give 0.004.
   */
  void assignLevels(Node startNode, ProgressMonitor progress) {
    Queue queue = new LinkedList();
    double step = ((double)roots.length) / ((double)nodeCount);
    double pos = progress.getValue();
    queue.add(startNode);
    while (! queue.isEmpty()) {
      Node node = (Node)queue.poll();
      pos += step;
      progress.setValue((int)pos);
      Node[] children = node.getChildren();
      for (int i = 0; i < children.length; i++) {
        if (children[i] == null || children[i].marked) {
          continue;
        }
        if (node.index == -1) {
          levels[children[i].index] = 1;
        } else {
          levels[children[i].index] = levels[node.index] + 1;
          if (levels[node.index] + 1 > maxLevel) {
            maxLevel = levels[node.index] + 1;
          }
        }
        children[i].marked = true;
        children[i].setParent(node);
        queue.add(children[i]);
      }
    }
  }

  /**
   * Adds up the bytes of the subtree under the given node: its children in the tree are the
   * objects whose parent it is, each counted once (then marked). Without recursion, as a
   * chain of references may be very long: each frame holds a node's index, level and next child.
   */
  private void placeSubtree(Node node, int calledLevel) {
    // Each root's pass starts with an empty visited set, so the same-level check in place only
    // sees nodes placed under this root.
    if (calledLevel == 0) {
      visited.clear();
    }
    node.marked = true;
    if (!place(node, calledLevel)) {
      return;
    }
    Stack frames = new Stack();
    // A frame holds the node index, its level and the position of the next child to try, so a node
    // resumes where it left off once a child's subtree is done.
    frames.push(new int[] { node.index, calledLevel, 0 });
    walk: while (!frames.isEmpty()) {
      int[] frame = (int[]) frames.peek();
      node = nodes[frame[0]];
      Node[] children = node.getChildren();
      while (frame[2] < children.length) {
        Node child = children[frame[2]++];
        if (child == null) { continue; }
        // Only tree edges are followed: the child's parent from assignLevels must be this node,
        // and self-references are skipped.
        if (child.getParent() == null) { continue; }
        if (child.getParent().index != node.index) { continue; }
        if (child.index == node.index) { continue; }
        if (child.marked) {
          continue;
        }
        child.marked = true;
        if (place(child, frame[1] + 1)) {
          frames.push(new int[] { child.index, frame[1] + 1, 0 });
          continue walk;
        }
        // A child that place rejects adds the total it already holds and is not descended.
        node.setTotalSize(node.getTotalSize() + child.getTotalSize());
      }
      frames.pop();
      if (!frames.isEmpty()) {
        Node parent = nodes[((int[]) frames.peek())[0]];
        // A finished subtree folds into the node below it on the stack: root A of size 10 with
        // tree children B of 5 and C of 3 ends at 10 + 5 + 3 = 18.
        parent.setTotalSize(parent.getTotalSize() + node.getTotalSize());
      }
    }
  }

  /** Starts the subtree of a node at the given level: false where it sits at a shallower level or was placed at this one. */
  private boolean place(Node node, int calledLevel) {
    // skip nodes that sit at a shallower level or were already placed at this one
    if (! (levels[node.index] != -1 &&
           (levels[node.index] < calledLevel || (
             levels[node.index] == calledLevel &&
             visited.get(node.index)
           )) )
    ) {
      visited.set(node.index);
      node.setTotalSize(node.getSize());
      return true;
    }
    return false;
  }

  // string table, XOR-decoded at class load
  static {
    // Runs at class load, so messages and log are set before any constructor logs through them.
    String[] strings = new String[4];
    char[] buffer;
    int i;

    buffer = "".toCharArray();
    i = 0;
    while (i < buffer.length) {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    }
    strings[0] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    while (i < buffer.length) {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    }
    strings[1] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    while (i < buffer.length) {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    }
    strings[2] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    while (i < buffer.length) {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    }
    strings[3] = new String(buffer).intern();

    messages = strings;
    log = Application.getLogger();
  }

  private static String[] messages;
}
