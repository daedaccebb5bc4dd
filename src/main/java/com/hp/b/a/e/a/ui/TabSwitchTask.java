package com.hp.b.a.e.a.ui;

import com.hp.app.core.data.model.Node;

import javax.swing.JComponent;

class TabSwitchTask implements Runnable {
    TabSwitchTask(ConfigPanel owner, Node item) {
        this.owner = owner;
        this.item = item;
    }

    public void run() {
        boolean skipFlag = ConfigPanel.skipFlag;
        JComponent currentTab = (JComponent) ConfigPanel.getMainTabs(owner).getSelectedComponent();
        boolean matchTab = currentTab.equals(ConfigPanel.getFirstTabComponent(owner));

        if (!skipFlag) {
            if (matchTab) {
                matchTab = !ConfigPanel.isFirstTabReady(owner) | skipFlag;
                if (!skipFlag) {
                    if (matchTab) {
                        ConfigPanel.getFirstTabHandler(owner).load(item);

                        if (!skipFlag) return;
                    }
                    matchTab = currentTab.equals(ConfigPanel.getSecondTabComponent(owner));
                }
            } else {
                matchTab = currentTab.equals(ConfigPanel.getSecondTabComponent(owner));
            }
        }

        if (!skipFlag) {
            if (matchTab) {
                ConfigPanel.getSecondTabHandler(owner).load(item);

                if (!skipFlag) return;
            }
            matchTab = currentTab.equals(ConfigPanel.getThirdTabComponent(owner));
        }

        if (!skipFlag) {
            if (matchTab) {
                ConfigPanel.getThirdTabHandler(owner).load(item);

                if (!skipFlag) return;
            }
            matchTab = currentTab.equals(ConfigPanel.getFourthTabComponent(owner));
        }
        if (matchTab) ConfigPanel.getFourthTabHandler(owner).load(item);
    }

    final ConfigPanel owner;
    final Node item;
}
