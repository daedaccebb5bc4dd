package com.hp.notice;

import com.hp.app.core.util.Strings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MessageDialog extends JDialog implements ActionListener {
    private JLabel messageLabel; // body title

    private JTextArea messageArea; // body

    private JScrollPane scrollPane; // scrolls the body

    private JLabel titleLabel; // dialog title

    private JLabel iconLabel; // dialog icon

    private JButton okButton; // ok button

    private static String title = decodeString(decodeChars("")); // dialog title

    private static ResourceBundle messages = null; // locale specific message

    // ++++ Constant
    // encoded strings
    //
    private static String[] strings = { "button.ok",
	    "notice.heading",
	    "OptionPane.informationIcon",
	    "OK",
	    "Notice",
	    "Center",
	    "OptionPane.border" };

    //
    // constructor with the parent only
    // ++++ public MessageDialog(JFrame parent)
    //
    // .description
    // 4. message dialog
    //
    public MessageDialog(JFrame parent) {
	// modal dialog
	super(parent, title, true);
	boolean flag = RemoteTextLoader.checkFlag;

	this.setSize(475, 230);

	this.setResizable(true);

	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	initComponents();
	layoutComponents();

	// start with an empty message
	this.setMessage("");

	this.addWindowListener(new DialogCloseListener(this));

	//
	// Move the dialog to display on the center of the screen.
	//
	Dimension frmsize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dlgsize = this.getSize();

	if (!flag) {
	    if (dlgsize.height > frmsize.height)
		dlgsize.height = frmsize.height;
	    if (dlgsize.width > frmsize.width)
		dlgsize.width = frmsize.width;
	} else if (dlgsize.height > frmsize.height)
	    dlgsize.width = frmsize.width;

	setLocation((frmsize.width - dlgsize.width) / 2,
		(frmsize.height - dlgsize.height) / 2);

	if (flag) {
	    Strings.counter++;
	}
    }

    //
    // --- public MessageDialog(JFrame parent, String title, String detail)
    //
    // 5. set the message and the detail text
    //
    public MessageDialog(JFrame parent, String title, String detail) {
	this(parent);

	setMessage(title);
	setDetail(detail);
    }

    //
    // ++++ Utils
    // | obj.setMessage(String)
    // | MessageDialog.setBundle(ResourceBundle)
    // | obj.setDetail(String)
    // | obj.setWrap(boolean)
    //
    public void setMessage(String message) {
	messageLabel.setText(message);
    }

    // locale-specific properties
    public static void setBundle(ResourceBundle messages) {
	MessageDialog.messages = messages;
    }

    // detail
    public void setDetail(String detail) {
	messageArea.setText(detail);
	messageArea.setCaretPosition(0);
    }

    //
    // Turn line and word wrapping of the detail on or off.
    //
    public void setWrap(boolean wrap) {
	messageArea.setLineWrap(wrap);
	messageArea.setWrapStyleWord(wrap);
    }

    // title for dialogs created afterwards
    public static void setDefaultTitle(String newTitle) {
	title = newTitle;
    }

    // override setVisible
    @Override
    public void setVisible(boolean showit) {
	super.setVisible(showit);
    }

    //
    // initComponents()
    // create the components
    //
    private void initComponents() {
	boolean flag = RemoteTextLoader.checkFlag;

	// message about label
	this.messageLabel = new JLabel();

	// message text area
	this.messageArea = new JTextArea();
	this.messageArea.setLineWrap(false);
	this.messageArea.setWrapStyleWord(false);
	this.messageArea.setEditable(false);

	//
	// 2-pixel margin on top, left, bottom, right.
	//
	this.messageArea.setMargin(new Insets(2, 2, 2, 2));

	// scroll pane
	if (!flag)
	    this.scrollPane = new JScrollPane(this.messageArea);

	if (!flag && messages != null)
	    this.titleLabel = new JLabel(messages.getString(strings[1]));
	else
	    this.titleLabel = new JLabel(strings[4]);

	if (messages != null) {
	    okButton = new JButton(messages.getString(strings[0]));
	    if (flag)
		okButton = new JButton(strings[3]);
	} else
	    okButton = new JButton(strings[3]);

	// add action
	this.okButton.addActionListener(this);

	// icon (resource)
	this.iconLabel = new JLabel(UIManager.getIcon(strings[2]));
    }

    //
    // layoutComponents()
    //      iconLabel----titleLabel
    //      |
    // 	    messageLabel-----------------------
    //      messageArea    |
    //		     		  ---OK button---
    // The method is for design UI interface
    // The gridy is vertical
    // The gridx is horizontal
    //
    private void layoutComponents() {
	boolean flag = RemoteTextLoader.checkFlag;
	GridBagLayout gbl = null;
	LayoutEntry[] entries = null;
	int i = 0;
	JPanel dialogPanel = new JPanel();
	// gridbag layout
	gbl = new GridBagLayout();
	dialogPanel.setLayout(gbl);
	// grouping
	entries = new LayoutEntry[] {

		// icon label (left)
		new LayoutEntry(this.iconLabel, 0, 0, 0.0, 0.0,
			GridBagConstraints.NONE),

		// title label (right)
		new LayoutEntry(this.titleLabel, 1, 0, 1.0, 0.0,
			GridBagConstraints.HORIZONTAL),
		// message label
		new LayoutEntry(this.messageLabel, 1, 1, 1.0, 0.0,
			GridBagConstraints.HORIZONTAL),
		// message area
		new LayoutEntry(this.scrollPane, 1, 2, 1.0, 1.0,
			GridBagConstraints.BOTH),
		// ok button
		new LayoutEntry(this.okButton, 1, 3, 0.0, 0.0,
			GridBagConstraints.NONE) };

	// padding
	entries[0].insets.right = 8; // icon label
	entries[1].insets.bottom = 4; // title label
	entries[3].insets.bottom = 10; // message area
	//
	// set constraints and add components
	//
	for (i = 0; i < entries.length; i++) {
	    entries[i].addToPanel(dialogPanel);
	    if (flag)
		return;
	}

	dialogPanel.setBorder(UIManager.getBorder(strings[6]));

	this.getContentPane().add(dialogPanel, strings[5]);
	return;
    }

    //
    // method actionPerformed(ActionEvent)
    // when the ok button is pressed, the window will be closed
    //
    public void actionPerformed(ActionEvent e) {
	this.setVisible(false);
	this.dispose();
	return;
    }

    private static char[] decodeChars(String szString) {
	char buffer[] = szString.toCharArray();
	int length = buffer.length;
	if (length < 2)
	    switch (length) {
	    case 1: // '\001'
		buffer[0] = (char) (buffer[0] ^ 0x33);
		break;
	    }
	return buffer;

    }

    private static String decodeString(char buffer[]) {
	int length = buffer.length;
	char cypher[] = buffer;
	boolean flag = false;
	if (length > 1)
	    flag = true;
	else
	    flag = false;
	for (int i = 0; flag || i < length; i++) {
	    flag = false;
	    char c = cypher[i];
	    int j = 0;
	    switch (i % 5) {
	    case 0: // '\0'
		j = 37;
		break;

	    case 1: // '\001'
		j = 95;
		break;

	    case 2: // '\002'
		j = 4;
		break;

	    case 3: // '\003'
		j = 122;
		break;

	    case 4: // '\004'
		j = 51;
		break;
	    }
	    cypher[i] = (char) (c ^ j);
	}

	return (new String(cypher)).intern();
    }

}
