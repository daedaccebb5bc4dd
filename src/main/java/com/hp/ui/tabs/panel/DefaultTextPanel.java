package com.hp.ui.tabs.panel;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.Rule;
import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.h.task.TaskLauncher;
import com.hp.b.a.view.ComparisonPair;
import com.hp.b.a.view.ItemSelector;
import com.hp.b.a.view.SelectionListener;
import com.hp.platform.core.api.Presenter;
import com.hp.app.core.util.Strings;
import com.hp.chart.BasePanel;
import com.hp.jmeter.binary.ReportParser;
import com.hp.jmeter.context.Context;
import com.hp.jmeter.graph.DirectAdapter;
import com.hp.jmeter.graph2.AbstractProvider;
import com.hp.jmeter.select.mode.IndexedMode;
import com.hp.jmeter.select.mode.ViewMode;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.CommandItem;
import com.hp.ui.main.MainFrame;
import com.hp.platform.core.gui.frame.action.ActionCoordinator;
import com.hp.results.table.RelatedDataSetsPanel;
import com.hp.results.table.Controller;
import com.hp.ui.common.BusyState;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The panel of a data set's window: a first tab with the data set's summary; for a profile,
 * its summary tables (Details), the related open data sets to compare it with (Compare), the
 * view modes (whole data set, a thread, a thread group) that choose what the metrics look at
 * (getTabModel) and the Metrics menu; for two data sets compared, a tab for each metric both have.
 */
public class DefaultTextPanel extends BaseTabPanel implements SelectionListener {
	BaseTabPanel self;
	List items = new ArrayList();
	Rule model = null;
	private ActionRegistry mainRegistry = MainFrame.getController();
	private final JTextArea summary = new JTextArea(20, 60);
	private ItemSelector selector;
	private RelatedDataSetsPanel related;

	public DefaultTextPanel(Presenter context, AbstractWidget session, ActionCoordinator controller) {
		super(context, session, controller);

		JPanel panel = new JPanel(new BorderLayout());

		this.tabs = new TabbedPane(this);
		if (session.getPayload() instanceof ReportParser) {
			this.selector = new ItemSelector((ReportParser) session.getPayload());
			this.selector.setPendingIndex(0);
			this.selector.addListener(this);
			this.model = this.selector.getModel();
		}
		addDefaultTab();
		if (this.selector != null) {
			this.related = new RelatedDataSetsPanel((ReportParser) session.getPayload(), this.selector);
			this.tabs.addTab("Details", this.related.createEntryComponent("Details", this));
			this.tabs.addTab(RelatedDataSetsPanel.titleText, new Controller(this.related).getComponent());
		} else if (context instanceof ComparisonPair) {
			addComparisons((ComparisonPair) context);
		}
		this.tabs.addChangeListener(controller);
		panel.add(this.tabs, texts[1]);
		setContent(panel);
		this.self = this;
		refresh();
	}

	private void addDefaultTab() {
		this.summary.setEditable(false);
		this.tabs.addTab(Strings.get(texts[0]), new JScrollPane(this.summary));
	}

	@Override
	public Rule getTabModel() {
		return this.model;
	}

	@Override
	public void refresh() {
		this.summary.setText(this.session.describe());
		this.summary.setCaretPosition(0);
	}

	/** The view modes, as radio items; a mode the data set lacks is disabled. */
	@Override
	public boolean addViewMenuItems(JMenu menu) {
		if (this.related == null) {
			return false;
		}
		JRadioButtonMenuItem[] items = this.related.getMenuItems();
		for (int index = 0; index < items.length; index++) {
			menu.add(items[index]);
		}
		return true;
	}

	/** Two data sets compared: a tab for each metric both have, worked out in the background. */
	private void addComparisons(final ComparisonPair pair) {
		showBusy(new BusyState(this, 1));
		TaskLauncher.launch(new Runnable() {
			public void run() {
				ReportParser first = (ReportParser) pair.getSource();
				ReportParser second = (ReportParser) pair.getTarget();
				AbstractProvider[] providers = AbstractProvider.getProviders();
				for (int index = 0; index < providers.length; index++) {
					if (providers[index].matchesEntries(first, second)) {
						final String title = providers[index].getName();
						final ControlPanel plan = providers[index].createPlan(new DirectAdapter(first), new DirectAdapter(second), new Context());
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (plan != null && controller != null) {
									addTab(title, new MetricTab(plan, title, session, controller), false, true);
								}
							}
						});
					}
				}
				showBusy(new BusyState(this, 0));
			}
		});
	}

	/** The Metrics menu: every metric of a profile, enabled where it applies to the view. */
	@Override
	public boolean addToolMenuItems(JMenu menu) {
		if (this.selector == null) {
			return false;
		}
		AbstractProvider[] providers = AbstractProvider.getProviders();
		for (int index = 0; index < providers.length; index++) {
			addCommand(menu, providers[index]);
		}
		return true;
	}

	/** In a mode that looks at one thread or group, the toolbar chooses which. */
	@Override
	public void addToolbarActions(JToolBar toolbar) {
		super.addToolbarActions(toolbar);
		if (this.tabs.getSelectedComponent() instanceof BasePanel) {
			((BasePanel) this.tabs.getSelectedComponent()).addToolbarButtons(toolbar);
		}
		if (this.selector == null || !(this.selector.getCurrentItem() instanceof IndexedMode)) {
			return;
		}
		ReportParser parser = (ReportParser) this.session.getPayload();
		IndexedMode mode = (IndexedMode) this.selector.getCurrentItem();
		final JComboBox chooser = new JComboBox();
		for (int index = 0; index < mode.getCount(parser); index++) {
			chooser.addItem(mode.createAdapter(parser, index).formatName(true));
		}
		chooser.setSelectedIndex(this.selector.getSelectedIndex());
		chooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selector.indexChanged(chooser.getSelectedIndex());
			}
		});
		toolbar.add(new JLabel(mode.getName() + ": "));
		toolbar.add(chooser);
	}

	@Override
	public void updateStatus() {
		super.updateStatus();
		if (this.selector != null) {
			this.controller.setSubStatus(this.selector.describe());
		}
	}

	@Override
	public void dispose() {
		if (this.related != null) {
			this.related.detach();
		}
		super.dispose();
	}

	/** The window looks at another thread or group: the metrics are enabled for it. */
	public void selectionChanged(int index) {
		this.model = this.selector.getModel();
		for (int i = 0; i < this.commands.size(); i++) {
			((CommandItem) this.commands.get(i)).update(null);
		}
		this.controller.setSubStatus(this.selector.describe());
	}

	/** Another view mode: the toolbar offers its choices. */
	public void itemChanged(ViewMode mode) {
		this.related.refresh();
		this.controller.stateChanged(null);
	}

	// decodes the string table with a repeating five-character XOR key
	static {
		String[] testarray = new String[2];

		char[] chars = "".toCharArray();
		int length = chars.length;
		for (int offset = 0; (offset < length)
				|| (BaseTabPanel.flag != 0); offset++) {
			switch (offset % 5) {
			case 0:
				chars[offset] = (char) (chars[offset] ^ '&');
				break;
			case 1:
				chars[offset] = (char) (chars[offset] ^ '?');
				break;
			case 2:
				chars[offset] = (char) (chars[offset] ^ 'O');
				break;
			case 3:
				chars[offset] = (char) (chars[offset] ^ '%');
				break;
			default:
				chars[offset] = (char) (chars[offset] ^ '3');
			}
		}

		String test = new String(chars).intern();

		testarray[0] = "Summary";

		chars = "".toCharArray();
		length = chars.length;
		for (int offset = 0; (offset < length)
				|| (BaseTabPanel.flag != 0); offset++) {
			switch (offset % 5) {
			case 0:
				chars[offset] = (char) (chars[offset] ^ '&');
				break;
			case 1:
				chars[offset] = (char) (chars[offset] ^ '?');
				break;
			case 2:
				chars[offset] = (char) (chars[offset] ^ 'O');
				break;
			case 3:
				chars[offset] = (char) (chars[offset] ^ '%');
				break;
			default:
				chars[offset] = (char) (chars[offset] ^ '3');
			}
		}

		test = new String(chars).intern();

		testarray[1] = "Center";

		texts = testarray;
	}

	private static String[] texts;
}
