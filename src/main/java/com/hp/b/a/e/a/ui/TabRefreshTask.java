/*
 * Runnable that has the owner's item handler refresh the Node captured at construction.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

class TabRefreshTask implements Runnable {
    TabRefreshTask(ConfigPanel owner, Node item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        ConfigPanel.getItemHandler(owner).refresh(item);
    }

    final ConfigPanel owner;
    final Node item;
}
