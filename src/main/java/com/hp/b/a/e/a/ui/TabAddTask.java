/*
 * Runnable that adds a Table to the owner's set combo. When that Table is the root node, it also
 * rebuilds the owner's lower tabs with fresh handlers. It selects combo index 0 and makes that
 * first entry the selected node, which is the added Table only if the combo was empty before. The
 * first run for an owner also resets any existing content and marks the content loaded.
 */
package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Table;
import com.hp.app.core.gui.main.ui.view.SetHandler;
import com.hp.app.core.gui.main.ui.view.NodeView;
import com.hp.app.core.gui.main.ui.view.SampleHandler;
import com.hp.cache.Report;
import com.hp.app.core.gui.main.ui.view.ItemHandler;

class TabAddTask implements Runnable {
    TabAddTask(ConfigPanel owner, Table item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        boolean skipFlag = ConfigPanel.skipFlag;
        ConfigPanel.getSetCombo(owner).addItem(item);
        ConfigPanel.getSetCombo(owner).setSelectedIndex(0);
        ConfigPanel.setSelectedNode(owner, (Table) ConfigPanel.getSetCombo(owner).getItemAt(0));
        boolean readyFlag = ConfigPanel.isContentLoaded(owner);
        if (!skipFlag) {
            if (!readyFlag) {
                // The content is reset only while the loaded flag is unset. The flag set on the
                // next line makes later runs skip this branch.
                if (owner.content != null) owner.content.reset();
                ConfigPanel.setContentLoaded(owner, true);
            }
            readyFlag = item.getName().equals(ConfigPanel.getRootNodeName());
        }
        // For the root node only: the old lower tabs are removed, the report and the four handlers
        // are replaced, and a rebuilt tab pane is added back under tabTitle.
        if (readyFlag) {
            ConfigPanel.setPendingNode(owner, item);
            ConfigPanel.getBottomPanel(owner).remove(ConfigPanel.getLowerTabs(owner));
            ConfigPanel.setReport(owner, new Report(owner));
            ConfigPanel.setSetHandler(owner, new SetHandler(owner));
            ConfigPanel.setSampleHandler(owner, new SampleHandler(owner));
            ConfigPanel.setNodeView(owner, new NodeView(owner));
            ConfigPanel.setItemHandler(owner, new ItemHandler(owner));
            ConfigPanel.getBottomPanel(owner).add(ConfigPanel.rebuildLowerTabs(owner), tabTitle);
        }
    }

    /**
     * Constraint used when re-adding the lower tabs. The static block sets it to "Center".
     */
    private static String tabTitle;
    final ConfigPanel owner;
    final Table item;

    static {
        // decode the tab title
        char chars[] = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;

                case 1:
                    key = 33;
                    break;

                case 2:
                    key = 68;
                    break;

                case 3:
                    key = 112;
                    break;

                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        String s = (new String(chars)).intern();
        tabTitle = "Center";
    }
}
