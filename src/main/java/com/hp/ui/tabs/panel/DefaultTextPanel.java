package com.hp.ui.tabs.panel;

import com.hp.b.a.model.AbstractWidget;
import com.hp.b.a.model.Rule;
import com.hp.core.session.Presenter;
import com.hp.core.util.Strings;
import com.hp.ui.main.ActionRegistry;
import com.hp.ui.main.MainFrame;
import com.hp.ui.tabs.ActionCoordinator;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DefaultTextPanel extends BaseTabPanel {
	BaseTabPanel self;
	List items = new ArrayList();
	Rule model = null;
	private ActionRegistry factory2 = MainFrame.getController();

	public DefaultTextPanel(Presenter context, AbstractWidget session, ActionCoordinator controller) {
		super(context, session, controller);

		JPanel panel = new JPanel(new BorderLayout());

		this.tabs = new TabbedPane(this);
		addDefaultTab();
		panel.add(this.tabs, texts[1]);
		setContent(panel);
		this.self = this;
	}

	private void addDefaultTab() {
		this.tabs.addTab(Strings.get(texts[0]), new JTextArea());
	}

	@Override
	public void refresh() {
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

		testarray[0] = test;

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

		testarray[1] = test;

		texts = testarray;
	}

	private static String[] texts;
}
