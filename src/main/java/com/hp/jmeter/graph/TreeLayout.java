package com.hp.jmeter.graph;

import com.hp.net.LogFactory;
import com.hp.base.core.text.Strings;
import com.hp.jmeter.binary.Node;
import com.hp.jmeter.binary.NodeGraph;

import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Logger;

public final class TreeLayout extends GraphWalker {

  private static Logger log;

  private int maxLevel = -1;

  // BFS level per node index, -1 where none was assigned
  private int[] levels;

  private BitSet visited = new BitSet();


  public TreeLayout(ProgressMonitor progress, NodeGraph graph) {
    super(progress, graph);
    long t0 = System.currentTimeMillis();
    progress.setMaximum(roots.length * 3 + 3);
    runTimed();
    long t1 = System.currentTimeMillis();
    log.fine(Strings.format(messages[2], new Object[] { (t1 - t0) / 1000.0 }));
    if (graph.isProcessed()) {
      long t2 = System.currentTimeMillis();
      log.fine(Strings.format(messages[0], new Object[] { (t2 - t0) / 1000.0 }));
      return;
    }
    levels = new int[count];
    for (int i = 0; i < count; i++) {
      levels[i] = -1;
      nodes[i].marked = false;
    }
    assignLevels(this.graph, progress);
    for (int i = 0; i < count; i++) { nodes[i].marked = false; }
    long t2 = System.currentTimeMillis();
    log.fine(Strings.format(messages[3], new Object[] { (t2 - t1) / 1000.0 }));
    for (int i = 0; i < roots.length; i++) {
      progress.setValue(progress.getValue() + 1);
      if (roots[i] != null) {
        placeSubtree(roots[i], 0);
      }
    }
    graph.setProcessed(true);
    levels = null;
    this.graph.setTotalSize(graph.getTotalSize());
    long t3 = System.currentTimeMillis();
    log.fine(Strings.format(messages[1], new Object[] { (t3 - t2) / 1000.0 }));
    long t4 = System.currentTimeMillis();
    log.fine(Strings.format(messages[0], new Object[] { (t4 - t0) / 1000.0 }));
  }


  void assignLevels(Node startNode, ProgressMonitor progress) {
    Queue queue = new LinkedList();
    double step = ((double)roots.length) / ((double)count);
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

  private void placeSubtree(Node node, int calledLevel) {
    if (calledLevel == 0) {
      visited.clear();
    }
    long total = 0;
    // skip nodes that sit at a shallower level or were already placed at this one
    if (! (levels[node.index] != -1 &&
           (levels[node.index] < calledLevel || (
             levels[node.index] == calledLevel &&
             visited.get(node.index)
           )) )
    ) {
      visited.set(node.index);
      node.setTotalSize(node.getSize());
      total = node.getSize();
    } else {
      return;
    }

    Set seen = new HashSet();
    Node[] children = node.getChildren();
    for (int i = 0; i < children.length; i++) {
      if (children[i] == null) { continue; }
      if (children[i].getParent() == null) { continue; }
      if (children[i].getParent().index != node.index) { continue; }
      if (children[i].index == node.index) { continue; }
      if (seen.contains(children[i])) {
        continue;
      }
      placeSubtree(children[i], calledLevel + 1);
      total += children[i].getTotalSize();
      node.setTotalSize(total);
      seen.add(children[i]);
    }
  }

  // string table, XOR-decoded at class load
  static {
    String[] strings = new String[4];
    char[] buffer;
    int i;

    buffer = "".toCharArray();
    i = 0;
    do {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    } while (i < buffer.length);
    strings[0] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    do {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    } while (i < buffer.length);
    strings[1] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    do {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    } while (i < buffer.length);
    strings[2] = new String(buffer).intern();

    buffer = "".toCharArray();
    i = 0;
    do {
      buffer[i] ^= (i % 5 == 0 ? 112 : i % 5 == 1 ? 30 : i % 5 == 2 ? 34 : i % 5 == 3 ? 117 : 63);
      i++;
    } while (i < buffer.length);
    strings[3] = new String(buffer).intern();

    messages = strings;
    log = LogFactory.getLogger();
  }

  private static String[] messages;
}
