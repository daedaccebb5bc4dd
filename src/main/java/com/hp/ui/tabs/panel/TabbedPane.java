package com.hp.ui.tabs.panel;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** The tabs of a BaseTabPanel; a closable tab shows a close icon that closes it when clicked. */
class TabbedPane extends JTabbedPane {
    private final TabCloseListener closer;
    private final BaseTabPanel owner;

    TabbedPane(BaseTabPanel owner) {
        this.owner = owner;
        this.closer = new TabCloseListener(this, owner);
        addMouseListener(closer);
    }

    void addTab(String title, JComponent component, boolean closable) {
        addTab(title, closable ? new CloseIcon() : null, component);
    }

    boolean hasTab(String title) {
        return indexOfTab(title) >= 0;
    }

    void removeTab(String title) {
        int index = indexOfTab(title);
        if (index >= 0) {
            owner.removeComponent(getComponentAt(index));
        }
    }

    /** Stops listening for clicks on the close icons. */
    void release() {
        removeMouseListener(closer);
    }

    /** After a tab was closed: the window shows the status of the tab now selected. */
    static void updateAfterClose(TabbedPane tabs) {
        tabs.revalidate();
        tabs.repaint();
        tabs.owner.updateStatus();
    }
}
