package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.nodes.Item;

class TabRefreshTask implements Runnable {
    TabRefreshTask(ConfigPanel owner, Item item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        ConfigPanel.getItemHandler(owner).refresh(item);
    }

    final ConfigPanel owner;
    final Item item;
}
