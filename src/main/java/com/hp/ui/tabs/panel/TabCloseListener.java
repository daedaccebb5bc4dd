/*
 * Mouse listener on a TabbedPane that closes the selected tab when a press falls inside its close
 * icon, then disposes the tab's content, found through the panel, and lets the pane update.
 */
package com.hp.ui.tabs.panel;

import com.hp.ui.main.TabContent;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabCloseListener extends MouseAdapter {
	final TabbedPane tabs;
	final BaseTabPanel panel;

	TabCloseListener(TabbedPane tabs, BaseTabPanel panel) {
		this.tabs = tabs;
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int selectedIndex = this.tabs.getSelectedIndex();
		if (selectedIndex < 0) {
			return;
		}

		CloseIcon icon = (CloseIcon) this.tabs.getIconAt(selectedIndex);
		if (BaseTabPanel.flag == 0 && icon == null) {
			return;
		}

		// only a click on the close icon of the selected tab closes it
		if (icon.getBounds().contains(event.getX(), event.getY())) {
			Component component = this.tabs.getSelectedComponent();
			// The component is read before removal because findPanel looks up content by
			// component; a tab without content is closed without any dispose.
			this.tabs.remove(selectedIndex);
			TabContent content = this.panel.findPanel(component);
			if (BaseTabPanel.flag == 0) {
				if (content != null) {
					content.dispose();
				}
			} else {
				content.dispose();
			}
			TabbedPane.updateAfterClose(this.tabs);
		}
	}
}
