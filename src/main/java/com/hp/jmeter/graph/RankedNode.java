package com.hp.jmeter.graph;

import com.hp.jmeter.binary.Node;

/** A leak suspect candidate: an object and the bytes it is scored with. */
final class RankedNode {
    final Node node;
    final double score;

    RankedNode(Node node, double score) {
        this.node = node;
        this.score = score;
    }
}
