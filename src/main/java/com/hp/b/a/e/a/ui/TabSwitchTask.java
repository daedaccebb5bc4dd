/*
 * Runnable that loads a Node into the controller matching the main tab being shown. The attributes
 * tab maps to the top controller, operations to the middle one, notifications to the bottom one
 * and info to the detail controller. At most one controller loads, because each load returns right
 * away.
 */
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
        // The main tabs must have a selected component, because currentTab is dereferenced
        // immediately.
        JComponent currentTab = (JComponent) ConfigPanel.getMainTabs(owner).getSelectedComponent();
        boolean matchTab = currentTab.equals(ConfigPanel.getAttributesTab(owner));

        if (!skipFlag) {
            if (matchTab) {
                // While editing is active, the attributes tab gets no load. The checks go on
                // against the other tabs, which do not match this component, so nothing loads.
                matchTab = !ConfigPanel.isEditingActive(owner) | skipFlag;
                if (!skipFlag) {
                    if (matchTab) {
                        ConfigPanel.getTopController(owner).load(item);

                        if (!skipFlag) return;
                    }
                    matchTab = currentTab.equals(ConfigPanel.getOperationsTab(owner));
                }
            } else {
                matchTab = currentTab.equals(ConfigPanel.getOperationsTab(owner));
            }
        }

        if (!skipFlag) {
            if (matchTab) {
                ConfigPanel.getMiddleController(owner).load(item);

                if (!skipFlag) return;
            }
            matchTab = currentTab.equals(ConfigPanel.getNotificationsTab(owner));
        }

        if (!skipFlag) {
            if (matchTab) {
                ConfigPanel.getBottomController(owner).load(item);

                if (!skipFlag) return;
            }
            matchTab = currentTab.equals(ConfigPanel.getInfoTab(owner));
        }
        if (matchTab) ConfigPanel.getDetailController(owner).load(item);
    }

    final ConfigPanel owner;
    final Node item;
}
