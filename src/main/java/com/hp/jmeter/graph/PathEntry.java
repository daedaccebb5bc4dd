package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Node;

/**
 * The leak suspects of one class: how many were kept and skipped, and the one that keeps
 * the most bytes reachable, with that number.
 */
final class PathEntry {
    int count;
    int skipped;
    long distance;
    Node node;
}
