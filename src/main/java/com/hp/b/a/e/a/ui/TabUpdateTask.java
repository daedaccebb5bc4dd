/*
 * Runs on the event thread and shares two structures of the ConfigPanel with it: the card panel
 * and the list of ids that already have a card.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the description card of the selected item, made on its first selection. */
class TabUpdateTask implements Runnable {
    final ConfigPanel owner;
    final Node node;

    TabUpdateTask(ConfigPanel owner, Node node) {
        this.owner = owner;
        this.node = node;
    }

    public void run() {
        JPanel cards = ConfigPanel.getCardPanel(owner);
        List items = ConfigPanel.getItems(owner);
        // Only the first run for a node builds its read-only, word-wrapped text card; later runs
        // just switch to it.
        if (!items.contains(node.getId())) {
            JTextArea text = new JTextArea(node.getDescription());
            text.setEditable(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            cards.add(new JScrollPane(text), node.getId());
            items.add(node.getId());
            // Lays out the new card before show brings it to the front.
            cards.revalidate();
        }
        ConfigPanel.getCardLayout(owner).show(cards, node.getId());
    }
}
