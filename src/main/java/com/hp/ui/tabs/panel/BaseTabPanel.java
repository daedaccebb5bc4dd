/*
 * Base for a window's tabbed workspace: each tab's component maps to its TabContent in
 * tabContents. Toolbar, menu, status and refresh requests are routed to the content of the
 * selected tab. A selected component without content falls back to its own ActionProvider actions,
 * or to a list of menu actions kept per component in pendingActions and created on demand. The
 * controller listens to the tab pane and to each added content. setContent must run before
 * getContainer returns a panel. dispose detaches the controller, nulls the shared references and
 * disposes every tab's content; after that, showBusy and CursorUpdater make no cursor change.
 */
package com.hp.ui.tabs.panel;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.Rule;
import com.hp.b.a.c.rules.BaseMatcher;
import com.hp.platform.core.api.Presenter;
import com.hp.app.core.util.Strings;
import com.hp.ui.common.BusyState;
import com.hp.ui.common.CheckStateListener;
import com.hp.b.a.e.a.ui2.ToggleAction;
import com.hp.ui.common.Workspace;
import com.hp.ui.main.ActionProvider;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.CommandItem;
import com.hp.ui.main.MainFrame;
import com.hp.ui.main.TabContent;
import com.hp.b.a.e.a.table.SeriesOptions;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public abstract class BaseTabPanel implements Workspace {
	protected Presenter context;
	protected ArrayList commands;
	/**
	 * Taken from MainFrame when the panel is built and handed to each ShowResultItem created in
	 * addCommand.
	 */
	protected ActionRegistry registry = MainFrame.getController();
	protected Action firstAction;
	protected Action lastAction;
	protected HashMap tabContents;
	protected ActionCoordinator controller;
	protected SelectionHandler listener;
	protected AbstractWidget session;
	protected TabbedPane tabs;
	private JPanel container;
	/**
	 * Maps a tab component that has no TabContent to its menu actions; getMenuActions fills it
	 * lazily and invokeSelectedAction performs its entries.
	 */
	private Map pendingActions = new HashMap();
	public static Font font;
	/**
	 * Fixed size applied to the container in setContent and returned by getPreferredSize.
	 */
	private static final Dimension preferredSize = new Dimension(879, 574);
	public static int flag;
	/**
	 * Index 0 is the BorderLayout centre constraint and index 1 the key under which Swing actions
	 * keep their selected state. Index 2 is the message pattern for a menu item that could not be
	 * added, and index 3 names the font built below.
	 */
	private static String[] texts = { "Center", "SwingSelectedKey",
			"Cannot add the menu item: {0}",
			decryptString(decryptChars("")) };

	static {
		// If building the font throws, the error message is printed and font stays null.
		try {
			font = new Font(texts[3], Font.BOLD, 12);
		} catch (Exception error) {
			System.err.println(Strings.get(decryptString(decryptChars(""))));
		}
	}

	public static Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * The controller is added here as a change listener of the tab pane and removed again in
	 * dispose.
	 */
	public BaseTabPanel(Presenter context, AbstractWidget workspace, ActionCoordinator controller) {
		this.context = context;
		this.session = workspace;
		this.controller = controller;
		this.firstAction = null;
		this.tabs = new TabbedPane(this);
		this.tabs.addChangeListener(controller);
		this.tabContents = new HashMap();
		this.commands = new ArrayList();
	}

	/**
	 * No model by default; ShowResultTask shows a result only when this returns a SourceAdapter,
	 * so a subclass overrides it for its commands to show anything.
	 */
	public Rule getTabModel() {
		return null;
	}

	public Presenter getContext() {
		return this.context;
	}

	/**
	 * Each call builds a new container and replaces the previous one; until the first call,
	 * getContainer returns null.
	 */
	public void setContent(JComponent content) {
		this.container = new JPanel(new BorderLayout());
		this.container.setPreferredSize(preferredSize);
		this.container.add(content, texts[0]);
	}

	public void onDeselected() {
	}

	/**
	 * The enabled argument only decides selection: with flag at zero, a tab added with enabled
	 * false stays unselected, and otherwise the new tab's index is selected.
	 */
	public void addTab(String title, TabContent tab, boolean enabled, boolean closable) {
		JComponent component = tab.getComponent();
		this.tabContents.put(component, tab);

		this.tabs.addTab(title, component, closable);
		tab.addChangeListener(this.controller);
		int activate = enabled ? 1 : 0;
		if (flag == 0) {
			if (activate == 0) {
				return;
			}
			activate = this.tabs.indexOfComponent(component);
		}
		this.tabs.setSelectedIndex(activate);
	}

	public void removeTab(String title) {
		this.tabs.removeTab(title);
	}

	public boolean hasTab(String title) {
		return this.tabs.hasTab(title);
	}

	public ActionCoordinator getController() {
		return this.controller;
	}

	public JComponent getContainer() {
		return this.container;
	}

	public void setListener(SelectionHandler listener) {
		this.listener = listener;
	}

	protected TabContent findPanel(Component component) {
		return (TabContent) this.tabContents.get(component);
	}

	/**
	 * Actions come from the selected tab's content. When it has none, they come from the component
	 * itself if it is an ActionProvider, and a null array adds nothing. firstAction is then
	 * appended, and lastAction too unless the context's kind is 14. For example, a content with
	 * two actions plus both extras yields four entries.
	 */
	public Action[] getToolbarActions() {
		Component component = this.tabs.getSelectedComponent();
		TabContent selectedPanel = (TabContent) this.tabContents.get(component);
		Vector actions = new Vector();
		if (flag == 0 && selectedPanel == null) {
			if (component instanceof ActionProvider) {
				Action[] activeActions = ((ActionProvider) component).getActions();
				if (activeActions != null) {
					for (int index = 0; index < activeActions.length; index++) {
						actions.add(activeActions[index]);
						if (flag != 0) {
							break;
						}
					}
				}
			}
		} else {
			Action[] availableActions = selectedPanel.getActions();
			for (int index = 0; index < availableActions.length; index++) {
				actions.add(availableActions[index]);
				if (flag != 0) {
					break;
				}
			}
		}

		if (this.firstAction != null) {
			actions.add(this.firstAction);
		}

		if (this.lastAction != null && this.context.getKind() != 14) {
			actions.add(this.lastAction);
		}

		return (Action[]) actions.toArray(new Action[actions.size()]);
	}

	public Action[] getSelectedActions() {
		TabContent selectedPanel = (TabContent) this.tabContents.get(this.tabs.getSelectedComponent());
		if (flag == 0 && selectedPanel == null) {
			return new Action[0];
		}
		return selectedPanel.getSelectedActions();
	}

	/**
	 * Without content, the component's pending menu actions are performed in list order and the
	 * method returns; with content, the content and then its linked content are refreshed.
	 */
	public void invokeSelectedAction() {
		Component selectedComponent = this.tabs.getSelectedComponent();
		TabContent selectedPanel = (TabContent) this.tabContents.get(selectedComponent);
		if (flag == 0 && selectedPanel == null) {
			List actions = (List) this.pendingActions.get(selectedComponent);
			for (int index = 0; actions != null && index < actions.size(); index++) {
				((ToggleAction) actions.get(index)).perform();
				if (flag != 0) {
					return;
				}
			}

			if (flag == 0) {
				return;
			}
		}

		selectedPanel.refreshView();
		selectedPanel.getLinkedContent().refreshView();
	}

	Action[] getMenuActions() {
		TabContent selectedPanel = (TabContent) this.tabContents.get(this.tabs.getSelectedComponent());
		if (flag == 0 && selectedPanel != null) {
			return selectedPanel.getMenuActions();
		}

		// components without their own content get a lazily created placeholder list
		Component selectedComponent = this.tabs.getSelectedComponent();
		// invokeSelectedAction casts every entry of this list to ToggleAction, so only such
		// actions may be stored in it.
		List actions = (List) this.pendingActions.get(selectedComponent);
		if (flag == 0 && actions == null) {
			actions = new ArrayList();
			this.pendingActions.put(selectedComponent, actions);
			actions.add(new PlaceholderAction(this));
		}
		return (Action[]) actions.toArray(new Action[0]);
	}

	/**
	 * Returns true when at least one item was added. If an action's selected-state value is
	 * missing or not a Boolean, the cast or unboxing throws. That exception is printed and only
	 * that action is skipped.
	 */
	public boolean addMenuItems(JMenu menu) {
		boolean added = false;
		Action[] actions = getMenuActions();
		for (int index = 0; index < actions.length; index++) {
			try {
				boolean enabled = ((Boolean) actions[index].getValue(texts[1])).booleanValue();
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(actions[index]);
				item.setState(enabled);
				// The listener is attached to the action, so later state changes of the action
				// reach the check box item.
				actions[index].addPropertyChangeListener(new CheckStateListener(item));
				menu.add(item);
				added = true;
			} catch (Exception error) {
				System.err.println(Strings.get(texts[2], new Object[] { error }));
				error.printStackTrace();
			}
			if (flag != 0) {
				break;
			}
		}

		return added;
	}

	public boolean addExtraMenuItems(JMenu menu) {
		return false;
	}

	public boolean addViewMenuItems(JMenu menu) {
		return false;
	}

	public boolean addEditMenuItems(JMenu menu) {
		return false;
	}

	public boolean addHelpMenuItems(JMenu menu) {
		return false;
	}

	public boolean addToolMenuItems(JMenu menu) {
		return false;
	}

	public abstract void refresh();

	public SeriesOptions[] getToolItems() {
		return new SeriesOptions[0];
	}

	public void addToolbarActions(JToolBar toolbar) {
		TabContent content = (TabContent) this.tabContents.get(this.tabs.getSelectedComponent());
		if (flag != 0 || content != null) {
			content.addToolbarActions(toolbar);
		}
	}

	/**
	 * Items are kept in commands so a subclass can update all of them when its selection changes.
	 */
	protected void addCommand(JMenu menu, BaseMatcher command) {
		CommandItem item = new ShowResultItem(command.getName(), command, this.registry, this);
		menu.add(item.build());
		this.commands.add(item);
	}

	/**
	 * With content selected, the content sets the status; otherwise the status is reset to a
	 * single space and the sub-status is cleared.
	 */
	public void updateStatus() {
		TabContent content = (TabContent) this.tabContents.get(this.tabs.getSelectedComponent());
		if (flag == 0) {
			if (content != null) {
				content.updateStatus();
				return;
			}
			this.controller.setStatus(" ");
		}
		this.controller.setSubStatus(null);
	}

	/**
	 * The controller is detached and nulled first, so a cursor update queued by showBusy finds it
	 * null and does nothing. Tabs are then walked from last to first, and each TabContent is
	 * disposed before the pane is emptied and released and the map is cleared.
	 */
	public void dispose() {
		this.tabs.removeChangeListener(this.controller);

		this.listener = null;
		this.controller = null;
		this.session = null;
		this.context = null;
		for (int index = this.tabs.getTabCount() - 1; index >= 0; index--) {
			Component component = this.tabs.getComponentAt(index);
			Object tabConfig = this.tabContents.get(component);
			if (flag != 0) {
				return;
			}

			if (flag != 0 || tabConfig != null) {
				if ((tabConfig instanceof TabContent)) {
					((TabContent) tabConfig).dispose();
				}
			}
		}

		this.tabs.removeAll();
		this.tabs.release();
		this.tabContents.clear();
	}

	@Override
	public void showBusy(BusyState state) {
		// Mode 1 gives the wait cursor; any other mode gives the default cursor.
		int shape = state.getMode();
		Cursor cursor;
		if (flag == 0) {
			if (shape == 1) {
				cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				if (flag != 0) {
					cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				}
			} else {
				cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			}
		} else {
			cursor = Cursor.getPredefinedCursor(shape);
		}

		// On the event dispatch thread the frame cursor is set at once, unless the panel is
		// disposed. From any other thread the change is queued through CursorUpdater, so Swing is
		// touched only on that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			if ((flag == 0) && (this.controller == null)) {
				return;
			}
			this.controller.getFrame().setCursor(cursor);
			if (flag == 0) {
				return;
			}
		}
		SwingUtilities.invokeLater(new CursorUpdater(this, cursor));
	}

	/**
	 * The content is only unmapped, not disposed; disposing it is left to the caller.
	 */
	public void removeComponent(Component component) {
		this.tabContents.remove(component);
		this.tabs.remove(component);
	}

	// first decoding step for the string table: single characters get an extra XOR
	private static char[] decryptChars(String encoded) {
		// The array is changed in place and returned; a one-character input gets its extra XOR
		// before decryptString runs.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 'S');
		}

		return chars;
	}

	// second decoding step: XOR with a repeating five-character key
	private static String decryptString(char[] encodedChars) {
		int length = encodedChars.length;

		for (int offset = 0; (offset < length)
				|| (flag != 0); offset++) {
			switch (offset % 5) {
			case 0:
				encodedChars[offset] = (char) (encodedChars[offset] ^ '.');
				break;
			case 1:
				encodedChars[offset] = (char) (encodedChars[offset] ^ 6);
				break;
			case 2:
				encodedChars[offset] = (char) (encodedChars[offset] ^ '2');
				break;
			case 3:
				encodedChars[offset] = (char) (encodedChars[offset] ^ 'e');
				break;
			default:
				encodedChars[offset] = (char) (encodedChars[offset] ^ 'S');
			}
		}

		// Interning makes equal decoded strings share one instance.
		return new String(encodedChars).intern();
	}
}
