/*
 * Builds a Swing view of platform MBeans in two parts: a main panel with domain and MBean combo
 * boxes over four tabbed tables and a description card panel, and a bottom panel of five summary
 * tabs. loadItems groups incoming entries by key into SampleGroup objects cached in cacheByName
 * and fills the MBean combo from the last group. applyUpdates and refreshSummary send each node of
 * pendingNode to the summary views by its type key. Listener and task classes reach the private
 * state through the static accessors near the end, and attachHost must run before any method that
 * uses the host.
 */
package com.hp.b.a.e.a.ui;

import com.hp.net.Application;
import com.hp.app.core.data.Parser;
import com.hp.app.core.data.model.Element;
import com.hp.app.core.data.model.Entry;
import com.hp.app.core.data.model.Node;
import com.hp.app.core.data.model.Row;
import com.hp.app.core.data.model.Table;
import com.hp.app.core.gui.main.ui.table.BottomTableController;
import com.hp.app.core.gui.main.ui.table.CellRenderer;
import com.hp.app.core.gui.main.ui.table.DetailTableController;
import com.hp.app.core.gui.main.ui.table.MiddleTableController;
import com.hp.app.core.gui.main.ui.table.TableController;
import com.hp.app.core.gui.main.ui.table.TopTableController;
import com.hp.app.core.gui.main.ui.view.ItemHandler;
import com.hp.app.core.gui.main.ui.view.NodeView;
import com.hp.cache.Report;
import com.hp.app.core.gui.main.ui.view.SampleHandler;
import com.hp.app.core.gui.main.ui.view.SetHandler;
import com.hp.app.core.gui.main.widget.DetailTable;
import com.hp.app.core.ui.main.view.StatusBar;
import com.hp.app.core.source.Source;
import com.hp.app.core.util.Strings;
import com.hp.jmeter.data.mbean.ManagedNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Listens to the top table's cell editor so that a finished or cancelled edit clears
 * editingActive.
 */
public class ConfigPanel implements CellEditorListener
{
	/**
	 * Read only by index, so the index fixes each entry's meaning: inserting or reordering entries
	 * shifts every use below, e.g. index 34 is the object-name key read in applyUpdates and index
	 * 39 is the label font family. It must stay above the static block, since static initializers
	 * run in source order.
	 */
	private static String[] STRINGS = {"Classes",
		"summary",
		"help/mbeans.html#all",
		"help/mbeans.html#memory",
		"help/mbeans.html#operations",
		"help/mbeans.html#classes",
		"help/mbeans.html#threads",
		"Help on Classes",
		"Help on Memory",
		"help/mbeans.html#editing",
		"help/mbeans.html#info",
		"help/mbeans.html#notifications",
		"help/mbeans.html#attributes",
		"Help on All Values",
		"Help on {0}",
		"Help on Editing Values",
		"Help on Threads and System",
		"North", "Center",
		"Platform MBeans of the JVM",
		"browser",
		"{0} domains, {1} MBeans",
		"Summary",
		"All Values",
		"Memory",
		"Threads and System",
		"Threading", "OperatingSystem",
		"Memory", "MemoryPool", "ClassLoading",
		"GarbageCollector", "Compilation",
		"MemoryManager", "type",
		"Runtime",
		"Domain:",
		"Description",
		"MBean:",
		"Dialog"};

	/**
	 * Shown alone by markShown, and put before the counts in updateStatus once titleShown is true.
	 */
	public static final String title =
		Strings.get("MBeans");

	protected ContentPanel content;

	private static Logger log = Application.getLogger();

	public static Font labelFont;

	/**
	 * Runs once when the class loads; if creating the bold 12-point font throws, the message is
	 * printed and labelFont stays null, and that null is what the labels receive as their font.
	 */
	static
	{
		try
		{
			labelFont = new Font(STRINGS[39], Font.BOLD, 12);
		}
		catch (Exception e)
		{
			System.err.println(Strings.get("Cannot make the label font"));
		}
	}

	private static final Dimension panelSize = new Dimension(559, 354);

	private static final String attributesTabName = Strings.get(
		"Attributes")
		;

	private static final String infoTabName =
		Strings.get("Info");

	private static final String notificationsTabName =
		Strings.get("Notifications");

	private static final String operationsTabName =
		Strings.get("Operations");

	/**
	 * Compared with a set's type in removeNode; removing a set of this type resets seenKeys and
	 * pendingNode.
	 */
	private static final String rootNodeName =
		Strings.get("java.lang");

	/**
	 * Lets each SampleGroup built in loadItems, and the getSelf accessor, hand out this panel.
	 */
	private ConfigPanel self;

	private MainWindow host;

	private Parser source;

	private StatusBar statusLine;

	private JFrame frame;

	private JPanel mainPanel;

	private JComboBox setCombo;

	private JComboBox sampleCombo;

	private ComboModel comboModel;

	private JTabbedPane tabs;

	private JComponent attributesTab;

	private JComponent operationsTab;

	private JComponent notificationsTab;

	private JComponent infoTab;

	/**
	 * This view and the four handlers below are created before the constructor body runs, which
	 * buildLowerTabs relies on; the static setters near the end can replace them later.
	 */
	private Report report = new Report(this);

	private SetHandler setHandler = new SetHandler(this);

	private SampleHandler sampleHandler = new SampleHandler(this);

	private NodeView nodeView = new NodeView(this);

	private ItemHandler itemHandler = new ItemHandler(this);

	private JPanel bottomPanel;

	private JTabbedPane lowerTabs;

	/**
	 * One row of help items per tab, picked by the selected tab index in getMenuItems, so each
	 * array needs as many rows as its pane has tabs.
	 */
	private JMenuItem[][] lowerMenus;

	private JMenuItem[][] upperMenus;

	private TableController topController;

	private JTable topTable;

	private TableController detailController;

	private JTable detailTable;

	private TableController middleController;

	private JTable middleTable;

	private TableController bottomController;

	private JTable bottomTable;
    
	private List items;

	private JPanel cardPanel;

	private CardLayout cardLayout;

	/**
	 * The set whose samples are shown; set through the accessors and read by currentEntry and
	 * reselect.
	 */
	private Table selectedNode;

	/**
	 * The set whose nodes applyUpdates and refreshSummary walk; while null both return at once.
	 */
	private Table pendingNode;

	/**
	 * The MBean shown in the four upper tabs; refreshTabs needs it non-null.
	 */
	private Node selectedItem;

	private boolean suppressEvents = false;

	/**
	 * True while a top-table cell is being edited; the two editor callbacks reset it and listeners
	 * set it through the accessors.
	 */
	private boolean editingActive;

	/**
	 * Once true, updateStatus puts title before its count message.
	 */
	private boolean titleShown = false;

	private DefaultCellEditor cellEditor;

	private JButton actionButton;

	private Hashtable cacheByName; // name -> SampleGroup

	/**
	 * Total nodes added by loadItems, less each group's count when removeNode drops the group; the
	 * status line shows it.
	 */
	private int itemCount = 0;

	/**
	 * While false, the next loadItems selects the first MBean instead of restoring the earlier
	 * choice; removeNode sets it back to false when itemCount reaches zero.
	 */
	private boolean dirty = false;

	private ArrayList seenKeys = new ArrayList(); // object names already processed

	/**
	 * Builds the top panel, the bottom panel and the menus in that order; source stays null until
	 * setSource and host until attachHost.
	 */
	public ConfigPanel()
	{
		super();
		self = this;
		buildTopPanel();
		buildBottomPanel();
		buildMenus();
		source = null;
	}

	public void setSource(Source src)
	{
		// Each call wraps the source in a new Parser, replacing any earlier one; getParser hands
		// it to the listeners.
		this.source = new Parser(src);
	}

	public void attachHost(MainWindow host)
	{
		this.host = host;
		this.frame = host.getFrame();
		this.statusLine = host.getLogPanel();
		// An active host shows the counts at once; otherwise the group of the selected set, if
		// cached, is reloaded.
		if (host.isActive())
		{
			updateStatus();
		}
		else
		{
			refreshCurrent();
		}

		// The button starts hidden and setActionVisible shows it later, doing nothing before this
		// line has run; when the action supplies an icon the text is cleared so only the icon
		// shows.
		actionButton = new JButton(new ToolAction(this));
		actionButton.setVisible(false);
		if (actionButton.getIcon() != null)
		{
			actionButton.setText("");
		}

		host.addToolButton(actionButton);
	}

	protected SampleGroup currentEntry()
	{
		if (selectedNode == null) return null;
		// Also returns null when the selected set's name has no cached group.
		return (SampleGroup)cacheByName.get(selectedNode.getName());
	}

	public void setActionVisible(boolean b)
	{
		if (actionButton == null) return;
		actionButton.setVisible(b);
	}

	private void buildTopPanel()
	{
		mainPanel = new JPanel(new BorderLayout());
		cacheByName = new Hashtable();

		// Contents panel
		Box contentPanel = Box.createVerticalBox();
		Box setRow = Box.createHorizontalBox();
		Box sampleRow = Box.createHorizontalBox();

		contentPanel.add(Box.createRigidArea(new Dimension(1, 5)));
		contentPanel.add(setRow);
		contentPanel.add(sampleRow);
		contentPanel.add(Box.createRigidArea(new Dimension(1, 7)));

		// Content items
		JLabel setLabel = new JLabel(Strings.get(STRINGS[36]));

		JLabel sampleLabel = new JLabel(Strings.get(STRINGS[38]));

		setLabel.setFont(labelFont);
		sampleLabel.setFont(labelFont);

		setCombo = new JComboBox();
		setCombo.addActionListener(new SetSelectListener(this));
		comboModel = new ComboModel();
		sampleCombo = new JComboBox(comboModel);
		sampleCombo.addActionListener(new ItemSelectListener(this));

		setRow.add(Box.createHorizontalStrut(10));
		setRow.add(setLabel);
		setRow.add(Box.createHorizontalStrut(5));
		setRow.add(setCombo);
		// A rigid area 30 pixels high keeps the row at least that tall.
		setRow.add(Box.createRigidArea(new Dimension(1, 30)));
		setRow.add(Box.createHorizontalGlue());
		sampleRow.add(Box.createHorizontalStrut(10));
		sampleRow.add(sampleLabel);
		sampleRow.add(Box.createHorizontalStrut(5));
		sampleRow.add(sampleCombo);
		sampleRow.add(Box.createHorizontalGlue());
		sampleRow.add(Box.createRigidArea(new Dimension(1, 30)));

		// Final assembly
		mainPanel.add(contentPanel, STRINGS[17]);

		// The tables must exist before buildTabs wraps them in scroll panes below; run in the
		// other order, the four tabs would wrap null and stay empty.
		initTables();
		items = new ArrayList();

		cardLayout = new CardLayout();
		cardPanel = new JPanel();
		cardPanel.setLayout(cardLayout);
		cardPanel.setBorder(new TitledBorder(null, Strings.get(STRINGS[37]),
			TitledBorder.LEFT,
			TitledBorder.DEFAULT_POSITION));
		cardPanel.setPreferredSize(new Dimension(560, 220));

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
			buildTabs(), cardPanel);
		// When the split pane grows, three quarters of the extra height go to the tabs and one
		// quarter to the description card panel.
		splitPane.setResizeWeight(0.75);
		mainPanel.add(splitPane, STRINGS[18]);
	}

	protected void refreshCombo(SampleGroup entry)
	{
		// A new model replaces the old one; selecting index 0 needs at least one sample, as
		// JComboBox rejects index 0 on an empty model.
		comboModel = new ComboModel(entry.getSamples());

		sampleCombo.setModel(comboModel);
		sampleCombo.setSelectedIndex(0);
	}

	private void buildBottomPanel()
	{
		bottomPanel = new JPanel(new BorderLayout());

		Box rowPanel = Box.createHorizontalBox();
		JLabel tabsLabel = new JLabel(Strings.get(STRINGS[19]));
		tabsLabel.setFont(labelFont);
		rowPanel.add(Box.createHorizontalStrut(5));
		rowPanel.add(tabsLabel);
		rowPanel.add(Box.createRigidArea(new Dimension(1, 40)));
		rowPanel.add(Box.createHorizontalGlue());

		// Entries 17 and 18 are the BorderLayout North and Center constraints.
		bottomPanel.add(rowPanel, STRINGS[17]);
		bottomPanel.add(buildLowerTabs(), STRINGS[18]);
	}

	private JComponent buildTabs()
	{
		tabs = new JTabbedPane();

		attributesTab = buildAttributesTab();
		operationsTab = buildOperationsTab();
		notificationsTab = buildNotificationsTab();
		infoTab = buildInfoTab();

		tabs.addTab(attributesTabName, attributesTab);
		tabs.addTab(operationsTabName, operationsTab);
		tabs.addTab(notificationsTabName, notificationsTab);
		tabs.addTab(infoTabName, infoTab);

		tabs.addChangeListener(new TabStateListener(this));

		return tabs;
	}

	private JComponent buildLowerTabs()
	{
		lowerTabs = new JTabbedPane();
		// The order here sets the lowerMenus index: 0 Summary, 1 Memory, 2 Classes, 3 Threads and
		// System, 4 All Values.
		lowerTabs.addTab(Strings.get(STRINGS[22]), report.getComponent());
		lowerTabs.addTab(Strings.get(STRINGS[24]), nodeView);
		lowerTabs.addTab(Strings.get(STRINGS[0]), setHandler.getComponent());
		lowerTabs.addTab(Strings.get(STRINGS[25]), itemHandler.getComponent());
		lowerTabs.addTab(Strings.get(STRINGS[23]),
			sampleHandler.getComponent());

		lowerTabs.addChangeListener(new TabTitleListener(this));
		return lowerTabs;
	}

	private JMenuItem createMenuItem(String s, String c)
	{
		JMenuItem item = new JMenuItem(s);
		// Each item passes its command string, here a help page anchor, to its own
		// CommandListener.
		item.addActionListener(new CommandListener(this, c));
		return item;
	}

	private void buildMenus()
	{
		// Menus for the lower tabs, one row per tab
		lowerMenus = new JMenuItem[5][];

		// The Summary tab has no help item, so its row is an empty array rather than null.
		lowerMenus[0] = new JMenuItem[0];
		lowerMenus[1] = new JMenuItem[1];
		lowerMenus[1][0] = createMenuItem(Strings.get(STRINGS[8]),
			STRINGS[3]);
		lowerMenus[2] = new JMenuItem[1];
		lowerMenus[2][0] = createMenuItem(Strings.get(STRINGS[7]),
			STRINGS[5]);
		lowerMenus[3] = new JMenuItem[1];
		lowerMenus[3][0] = createMenuItem(Strings.get(STRINGS[16]),
			STRINGS[6]);
		lowerMenus[4] = new JMenuItem[1];
		lowerMenus[4][0] = createMenuItem(Strings.get(STRINGS[13]),
			STRINGS[2]);

		// Menus for the upper tabs, one row per tab
		upperMenus = new JMenuItem[4][];

		// The Attributes tab gets two items: help on the tab and help on editing values.
		upperMenus[0] = new JMenuItem[2];
		upperMenus[0][0] = createMenuItem(Strings.get(STRINGS[14],
			new Object[] {attributesTabName}), STRINGS[12]);
		upperMenus[0][1] = createMenuItem(Strings.get(STRINGS[15]), STRINGS[9]);
		upperMenus[1] = new JMenuItem[1];
		upperMenus[1][0] = createMenuItem(Strings.get(STRINGS[14],
			new Object[] {operationsTabName}), STRINGS[4]);
		upperMenus[2] = new JMenuItem[1];
		upperMenus[2][0] = createMenuItem(Strings.get(STRINGS[14],
			new Object[] {notificationsTabName}), STRINGS[11]);
		upperMenus[3] = new JMenuItem[1];
		upperMenus[3][0] = createMenuItem(Strings.get(STRINGS[14],
			new Object[] {infoTabName}), STRINGS[10]);
	}

	public JMenuItem[] getMenuItems()
	{
		// An active host takes its menu from the lower tabs, otherwise from the upper ones; no
		// selected tab gives -1 and so null.
		if (host.isActive())
		{
			int tab = lowerTabs.getSelectedIndex();
			if (tab >= 0 && tab < lowerMenus.length)
			{
				return lowerMenus[tab];
			}
			else
			{
				return null;
			}
		}
		else
		{
			int tab = tabs.getSelectedIndex();
			if (tab >= 0 && tab < upperMenus.length)
			{
				return upperMenus[tab];
			}
			else
			{
				return null;
			}
		}
	}

	public JComponent getMainPanel()
	{
		return mainPanel;
	}

	public JComponent getBottomPanel()
	{
		return bottomPanel;
	}

	public String getTitle()
	{
		return STRINGS[20];
	}

	public String getKey()
	{
		return STRINGS[1];
	}

	private JComponent buildAttributesTab()
	{
		// Uses the table from initTables, which must already have run.
		return wrapInScroll(topTable);
	}

	private JComponent buildOperationsTab()
	{
		return wrapInScroll(middleTable);
	}

	private JComponent buildNotificationsTab()
	{
		return wrapInScroll(bottomTable);
	}

	private JComponent buildInfoTab()
	{
		return wrapInScroll(detailTable);
	}

	private JComponent wrapInScroll(JComponent table)
	{
		JScrollPane scrollPane = new JScrollPane(table,
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(525, 280));
		return scrollPane;
	}

	private void initTables()
	{
		// Initialize entry (main) table controller
		topTable = new WeightedTable(this, new double[] {0.3, 0.2, 0.5});

		// Initialize table listeners
		cellEditor = new DefaultCellEditor(new JTextField());
		// Every finished or cancelled edit then reaches editingStopped or editingCanceled; one
		// click starts editing, and the editor and CellRenderer apply only to columns whose class
		// is Element.
		cellEditor.addCellEditorListener(this);
		cellEditor.setClickCountToStart(1);
		topTable.setDefaultEditor(Element.class, cellEditor);
		topTable.setDefaultRenderer(Element.class, new CellRenderer());
		topTable.addMouseListener(new TableClickListener(this));
		topController = new TopTableController(topTable);

		detailTable = new DetailTable();
		detailController = new DetailTableController(detailTable);

		// Each weight array holds three values that sum to 1.0.
		middleTable = new WeightedTable(this, new double[] {0.4, 0.4, 0.2});
		middleController = new MiddleTableController(middleTable);
		middleTable.addMouseListener(new TableClickListener(this));

		bottomTable = new WeightedTable(this, new double[] {0.08, 0.42, 0.5});
		bottomController = new BottomTableController(bottomTable);
		bottomTable.addMouseListener(new TableClickListener(this));
	}

	private void scheduleTimer()
	{
		try
		{
			// A daemon timer runs ScheduleTask once after 30000 ms, that is 30 seconds, without
			// keeping the JVM alive; each call starts a new timer thread, and any exception is
			// only logged.
			new Timer(true).schedule(new ScheduleTask(this), 30000L);
		}
		catch (Exception e)
		{
			log.warning(e.toString());
		}
	}

	@Override
	public void editingCanceled(ChangeEvent e)
	{
		editingActive = false;
	}

	@Override
	public void editingStopped(ChangeEvent e)
	{
		editingActive = false;
	}

	private void switchTabLater(Node elem)
	{
		// Queued on the Swing event thread, so it runs after the current event has been handled.
		SwingUtilities.invokeLater(new TabSwitchTask(this, elem));
	}

	private void refreshTabs()
	{
		// The info tab is never disabled here; a tab with zero attributes, operations or
		// notifications is greyed out.
		setTabEnabled(attributesTabName, selectedItem.getAttributeCount());
		setTabEnabled(operationsTabName, selectedItem.getOperationCount());
		setTabEnabled(notificationsTabName, selectedItem.getNotificationCount());
	}

	private void setTabEnabled(String tabName, int num)
	{
		// indexOfTab gives -1 for an unknown title; the three names refreshTabs passes are the
		// titles added in buildTabs.
		int index = tabs.indexOfTab(tabName);
		if (num > 0)
		{
			tabs.setEnabledAt(index, true);
		}
		else
		{
			tabs.setEnabledAt(index, false);
		}
	}

	private void updateLater(Node n)
	{
		SwingUtilities.invokeLater(new TabUpdateTask(this, n));
	}

	public void loadItems(ArrayList list)
	{
		String name = "";
		SampleGroup entry = null;
		Iterator iterator = list.iterator();
		// Consecutive entries with the same key go into one group; a key that differs from the
		// last new group's name is looked up again, and a group is created only when the cache has
		// none. Example: keys a, a, b add two nodes to a's group and one to b's.
		for (; iterator.hasNext();)
		{
			Entry pair = (Entry) iterator.next();
			String key = pair.getKey();
			Node item = pair.getNode();
			if (!key.equals(name))
			{
				entry = (SampleGroup)cacheByName.get(key);
				if (entry == null)
				{
					name = key;
					entry = new SampleGroup(name, self);
					cacheByName.put(name, entry);
				}
			}
			// Each node is counted once, and with a host attached the status line is redrawn after
			// every node.
			entry.add(item);
			itemCount++;

			if (host != null) updateStatus();
		}

		// An empty list leaves entry null, so at least one entry is needed here; the combo then
		// shows the samples of the last entry's group.
		Object selected = comboModel.getSelectedItem();
		comboModel = new ComboModel(entry.getSamples());
		sampleCombo.setModel(comboModel);
		// The first load selects the first sample; later loads hand the earlier selected object to
		// the new model.
		if (!dirty)
		{
			sampleCombo.setSelectedIndex(0);
			dirty = true;
		}
		else
		{
			comboModel.setSelectedItem(selected);
		}
	}

	/**
	 * Passes each not yet processed node of the pending set to the views
	 * that handle its type, then adds its rows to the sample view.
	 */
	public void applyUpdates()
	{
		// Nothing pending makes this a no-op.
		if (pendingNode == null) return;

		Iterator elements = pendingNode.getNodes();
		ManagedNode node;

		String key;

		for (; elements.hasNext();)
		{
			node = (ManagedNode) elements.next();

			// key is the type property of the node's object name, e.g. Memory or Threading; the
			// full name is the key seenKeys tracks.
			key = node.getObjectName().getKeyProperty(STRINGS[34]);
			String url = node.getObjectName().toString();
			// Skipping seen names stops repeated calls from adding a bean twice; only removing a
			// set of the root type clears that list.
			if (seenKeys.contains(url)) continue; // already processed

			// Memory pools go to nodeView as ids, memory managers and garbage collectors as
			// references, threading, operating system and compilation beans to itemHandler, class
			// loading to setHandler, and runtime only to the report; any other type matches no
			// branch.
			if (STRINGS[29].equals(key))
			{
				nodeView.addId(node.getId());
			}
			else if (STRINGS[28].equals(key))
			{
				report.addMemoryBean((Node) node);
				nodeView.addNode((Node) node);
			}
			else if (STRINGS[33].equals(key)
				|| STRINGS[31].equals(key))
			{
				nodeView.addReference(node.getId());
			}
			else if (STRINGS[26].equals(key))
			{
				report.addThreadingBean((Node) node);
				itemHandler.addItem((Node) node);
			}
			else if (STRINGS[32].equals(key))
			{
				itemHandler.addDetail((Node) node);
			}
			else if (STRINGS[27].equals(key))
			{
				report.addOperatingSystemBean((Node) node);
				itemHandler.addGroup((Node) node);
			}
			else if (STRINGS[30].equals(key))
			{
				report.addClassLoadingBean((Node) node);
				setHandler.addSet((Node) node);
			}
			else if (STRINGS[35].equals(key))
			{
				report.addRuntimeBean((Node) node);
			}

			// Rows of every unseen node, whatever its type, go to the All Values view.
			for (Iterator rows = node.getRows(); rows.hasNext();)
			{
				Row row = (Row) rows.next();
				sampleHandler.addRow(row);
			}

			seenKeys.add(url);
		}
	}

	/** Shows the values of the latest read of the pending set in the summary tabs. */
	public void refreshSummary()
	{
		// Unlike applyUpdates this walks every node, seen or not, after clearing the sample rows,
		// so each row appears once.
		if (pendingNode == null) return;
		report.refresh();
		nodeView.showRows();
		setHandler.refresh();
		sampleHandler.clearRows();
		for (Iterator nodes = pendingNode.getNodes(); nodes.hasNext();)
		{
			for (Iterator rows = ((ManagedNode) nodes.next()).getRows(); rows.hasNext();)
			{
				sampleHandler.addRow((Row) rows.next());
			}
		}
	}

	public void selectItem(String uid)
	{
		// Picking the current item again queues a tab switch and an update and sets tab states at
		// once; the scan below still runs.
		if (selectedItem != null && selectedItem.getId().equals(uid))
		{
			switchTabLater(selectedItem);
			updateLater(selectedItem);
			refreshTabs();
		}

		// Every node in every set that matches the id is handled
		for (int i = 0; i < setCombo.getItemCount(); i++)
		{
			// Each entry of the set combo is cast to Table; every node with this id in any set is
			// loaded and passed to nodeView, so duplicate ids are each handled.
			for (Iterator iter = ((Table)
							setCombo.getItemAt(i)).getNodes(); iter.hasNext();)
			{
				Node elem = (Node) iter.next();
				if (elem.getId().equals(uid))
				{ // found it
					elem.load();
					if (nodeView.shouldSelect(uid))
					{
						SwingUtilities.invokeLater(new NodeSelectTask(this, elem));
					}
					if (nodeView.needsNode(uid))
					{
						nodeView.setNode(elem);
					}
					nodeView.select(uid);
				}
			}
		}
	}

	public void selectNodeLater(Table node)
	{
		try
		{
			// Blocks until TabAddTask has run on the event thread, so it must not be called from
			// that thread, where invokeAndWait throws an Error; an interrupt or an exception from
			// the task is dropped and the method returns normally.
			SwingUtilities.invokeAndWait(new TabAddTask(this, node));
		}
		catch (InterruptedException iex)
		{
		}
		catch (InvocationTargetException itx)
		{
		}
	}

	public void removeNode(Table node)
	{
		Object value;

		setCombo.removeItem(node);
		value = node.getType();
		// The node's type must be a String for this cast.
		if (((String) value).equals(rootNodeName))
		{
			// With the list cleared, the next applyUpdates processes every node again.
			seenKeys.clear();
			pendingNode = null;
		}

		value = cacheByName.remove(node.getName());
		// Example: itemCount 12 and a dropped group of 5 leave 7, so dirty stays true; dropping
		// the last group leaves 0 and the next loadItems selects the first sample.
		if (value != null) itemCount -= ((SampleGroup) value).getCount();

		dirty = (itemCount != 0);
	}

	public void reselect()
	{
		// Goes through the set combo so its listener handles the selection as if the user made it.
		selectNode(selectedNode);
	}

	public void selectNode(Table node)
	{
		setCombo.setSelectedItem(node);
	}

	public StatusBar getStatusLine()
	{
		return statusLine;
	}

	public void markShown()
	{
		titleShown = true;
		// The status line shows the title alone until the next updateStatus adds the counts.
		statusLine.showMessage(title);
	}

	public boolean isTitleShown()
	{
		return titleShown;
	}

	public void refreshCurrent()
	{
		// Reloads only while the host is inactive and a group for the selected set is cached.
		if (this.host.isActive()) return;
		SampleGroup entry = currentEntry();
		if (entry == null) return;
		
		entry.reload();
	}

	public void updateStatus()
	{
		// Example: 3 cached groups and 42 nodes fill the two placeholders with 3 and 42; with
		// titleShown the title and a space come first, and an inactive host shows nothing.
		if (host.isActive())
		{
			Object[] args = {
				Integer.valueOf(cacheByName.size()), Integer.valueOf(itemCount)
			};

			String stats = Strings.get(
				STRINGS[21],
				args);

			if (titleShown)
			{
				stats = title + " " + stats;
			}
			statusLine.showMessage(stats);
		}
	}

	public void refreshSelectedTab()
	{
		int index = lowerTabs.getSelectedIndex();
		// Acts only when the selected lower tab carries the localized Classes title, the tab
		// showing setHandler; -1 means no tab is selected.
		if (-1 != index && lowerTabs.getTitleAt(index).equals(Strings.get(STRINGS[0])))
		{
			setHandler.refresh();
		}
	}

	public void clearSelectedTab()
	{
		int index = lowerTabs.getSelectedIndex();
		if (-1 != index && lowerTabs.getTitleAt(index).equals(Strings.get(STRINGS[0])))
		{
			setHandler.clear();
		}
	}

	/** Stays false; the window, listeners and tasks test it. */
	public static boolean skipFlag;

	/**
	 * Read and written only through the accessors below.
	 */
	private boolean contentLoaded;

	// Accessors of the listeners and tasks
	static JComboBox getSetCombo(ConfigPanel panel)
	{
		// These package-level static methods give listener and task classes read and write access
		// to the private fields.
		return panel.setCombo;
	}

	static JComboBox getSampleCombo(ConfigPanel panel)
	{
		return panel.sampleCombo;
	}

	static JTabbedPane getMainTabs(ConfigPanel panel)
	{
		return panel.tabs;
	}

	static JTabbedPane getLowerTabs(ConfigPanel panel)
	{
		return panel.lowerTabs;
	}

	static JPanel getBottomPanel(ConfigPanel panel)
	{
		return panel.bottomPanel;
	}

	static JComponent rebuildLowerTabs(ConfigPanel panel)
	{
		// Revalidates the bottom panel, then builds a new pane that replaces lowerTabs; the caller
		// must place the returned pane, and the handler components move into it since a Swing
		// component has only one parent.
		panel.bottomPanel.revalidate();
		return panel.buildLowerTabs();
	}

	static JPanel getCardPanel(ConfigPanel panel)
	{
		return panel.cardPanel;
	}

	static CardLayout getCardLayout(ConfigPanel panel)
	{
		return panel.cardLayout;
	}

	static List getItems(ConfigPanel panel)
	{
		return panel.items;
	}

	static MainWindow getHost(ConfigPanel panel)
	{
		return panel.host;
	}

	static ConfigPanel getSelf(ConfigPanel panel)
	{
		return panel.self;
	}

	static Parser getParser(ConfigPanel panel)
	{
		return panel.source;
	}

	static Table getSelectedNode(ConfigPanel panel)
	{
		return panel.selectedNode;
	}

	static Table getPendingNode(ConfigPanel panel)
	{
		return panel.pendingNode;
	}

	static ItemHandler getItemHandler(ConfigPanel panel)
	{
		return panel.itemHandler;
	}

	static String getAttributesTabName()
	{
		return attributesTabName;
	}

	static String getRootNodeName()
	{
		return rootNodeName;
	}

	static JComponent getAttributesTab(ConfigPanel panel)
	{
		return panel.attributesTab;
	}

	static JComponent getOperationsTab(ConfigPanel panel)
	{
		return panel.operationsTab;
	}

	static JComponent getNotificationsTab(ConfigPanel panel)
	{
		return panel.notificationsTab;
	}

	static JComponent getInfoTab(ConfigPanel panel)
	{
		return panel.infoTab;
	}

	static TableController getTopController(ConfigPanel panel)
	{
		return panel.topController;
	}

	static TableController getMiddleController(ConfigPanel panel)
	{
		return panel.middleController;
	}

	static TableController getBottomController(ConfigPanel panel)
	{
		return panel.bottomController;
	}

	static TableController getDetailController(ConfigPanel panel)
	{
		return panel.detailController;
	}

	static boolean isEditingActive(ConfigPanel panel)
	{
		return panel.editingActive;
	}

	static void setEditingActive(ConfigPanel panel, boolean b)
	{
		panel.editingActive = b;
	}

	static boolean isContentLoaded(ConfigPanel panel)
	{
		return panel.contentLoaded;
	}

	static void setContentLoaded(ConfigPanel panel, boolean b)
	{
		panel.contentLoaded = b;
	}

	static Node getSelectedItem(ConfigPanel panel)
	{
		return panel.selectedItem;
	}

	static void setSelectedItem(ConfigPanel panel, Node item)
	{
		panel.selectedItem = item;
	}

	static void setSelectedNode(ConfigPanel panel, Table node)
	{
		panel.selectedNode = node;
	}

	static void setPendingNode(ConfigPanel panel, Table node)
	{
		panel.pendingNode = node;
	}

	static void switchTabLater(ConfigPanel panel, Node item)
	{
		panel.switchTabLater(item);
	}

	static void updateLater(ConfigPanel panel, Node item)
	{
		panel.updateLater(item);
	}

	static void refreshTabs(ConfigPanel panel)
	{
		panel.refreshTabs();
	}

	static void startTimer(ConfigPanel panel)
	{
		panel.scheduleTimer();
	}

	static void setReport(ConfigPanel panel, Report r)
	{
		// A replaced view is used by applyUpdates and refreshSummary at once, but appears in the
		// lower tabs only after they are rebuilt.
		panel.report = r;
	}

	static void setSetHandler(ConfigPanel panel, SetHandler h)
	{
		panel.setHandler = h;
	}

	static void setSampleHandler(ConfigPanel panel, SampleHandler h)
	{
		panel.sampleHandler = h;
	}

	static void setNodeView(ConfigPanel panel, NodeView h)
	{
		panel.nodeView = h;
	}

	static void setItemHandler(ConfigPanel panel, ItemHandler h)
	{
		panel.itemHandler = h;
	}

	// First step of decoding a stored string: single characters get an extra XOR
	private static char[] toChars(String s)
	{
		// toCharArray gives a new array; arrays of length 0 or of 2 and more come back unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 0) return chars;
		int length;
		// The body runs once, as length cannot be 0 past the check above, so only a one-char array
		// reaches the XOR below.
		do
		{
			length = chars.length;
			if (length >= 2)
			{
				return chars;
			}
		}
		while (length == 0);
		// For example a char of value 0x7b becomes 0.
		chars[0] ^= 0x7b;
		return chars;
	}

	// Second step of decoding a stored string: XOR with a repeating five-value key
	private static String decode(char[] chars)
	{
		// Changes the given array in place before building the string.
		int length = chars.length;
		int index = 0;
		if (length == 0) return "";
		do
		{
			int mask;
			// The mask depends on index mod 5, so masks repeat as 108, 23, 25, 116, 123; index 7
			// gives 7 % 5 = 2 and mask 25.
			switch (index % 5)
			{
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 116;
					break;
				default:
					mask = 123;
					break;
			}
			// XOR with the same mask twice restores a char, so running this over its own output
			// gives back the input.
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		while (index < length);
		// intern returns the one pooled instance for all equal strings.
		return new String(chars).intern();
	}
}
