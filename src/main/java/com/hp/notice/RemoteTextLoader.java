package com.hp.notice;

import com.hp.app.core.util.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class RemoteTextLoader {

    protected String baseUrl = null;

    protected JFrame frame = null;

    protected static String lineSeparator = System.getProperty("line.separator", "\n");

    protected ResourceBundle bundle = null;

    public static boolean checkFlag = false;

    // encoded strings
    private static String[] strings = { "error.read",
	    "error.reason",
	    "notice.unavailable",
	    "UTF-8",
	    "error.url",
	    decodeString(decodeChars("")),
	    "notice.message",
	    "help/notice-default.txt",
	    "The default update notice cannot be read.",
	    "help/notice.txt",
	    "The messages of the update notice (com.hp.notice.messages) are missing.",
	    "The update notice cannot be shown.",
	    "com.hp.notice.messages",
	    "dialog.title" };

    // constructor
    public RemoteTextLoader(JFrame parent, String baseUrl) {
	this.baseUrl = baseUrl;
	this.frame = parent;

	loadBundle();
	return;
    }

    //
    // public void loadBundle()
    // - load the properties
    //
    // .description
    // 1. load the bundle
    // 2. pass the bundle and the title to the message dialog
    //
    public void loadBundle() {

	try {
	    this.bundle = ResourceBundle.getBundle(strings[12], Locale.getDefault());
	} catch (Exception ex) {
	    this.bundle = null;
	}

	try {
	    if (!checkFlag && bundle == null) {
		// -- probe the bundle once more; the result is not kept --
		ResourceBundle.getBundle(strings[12]);
	    }
	} catch (Exception ex) {
	    //
	    // III - the bundle could not be loaded.
	    //
	    MessageDialog dialog = new MessageDialog(this.frame, strings[11], strings[10]);
	    dialog.setWrap(true);
	    dialog.setVisible(true);
	    return;
	}

	MessageDialog.setBundle(bundle);
	MessageDialog.setDefaultTitle(bundle.getString(strings[13]));
	return;
    }

    // ++++ (public String loadRemoteText() throws IOException)
    // - load the remote text
    // - return the remote text
    //
    // .description
    // 1. fail if the url cannot be built
    //
    public String loadRemoteText() throws IOException {
	URL url = buildUrl(this.baseUrl, strings[9]);
	if (url == null) {
	    throw new IOException();
	}
	return readText(url);
    }

    // ++++ (public String loadFallbackText())
    //
    // .description
    // 2. read the fallback url
    // 3. print a message and return null if reading fails
    //
    public String loadFallbackText() {
	URL url = buildUrl(this.baseUrl, strings[7]);
	try {
	    return readText(url);
	} catch (Exception ex) {
	    System.out.println(strings[8]);
	    return null;
	}
    }

    // ++++ (public boolean checkContent())
    // 4. check the remote and fallback texts and show them when not empty
    public boolean checkContent() {
	boolean flag = checkFlag;
	String remote = null;
	if (this.bundle == null) // the messages are missing: loadBundle has said so
	    return false;
	try {
	    remote = loadRemoteText();
	} catch (Exception ex) {
	    return false;
	}

	if (flag)
	    return remote.equals("");

	if (remote != null && !remote.trim().equals("")) {
	    MessageDialog dialog = new MessageDialog(this.frame, this.bundle.getString(strings[6]), remote);
	    dialog.setWrap(true);
	    dialog.setVisible(true);
	    return false;
	}

	remote = loadFallbackText();
	if (remote == null) {
	    return true;
	}

	if (!remote.trim().equals("")) {
	    MessageDialog dialog = new MessageDialog(this.frame, this.bundle.getString(strings[2]), remote);
	    dialog.setWrap(true);
	    dialog.setVisible(true);
	}
	return true;
    }

    //
    // ++++ (URL buildUrl(String base, String add))
    // - construct the address of the url
    // - return the url address
    //
    // .description
    // 5. join the base and the suffix
    //
    public URL buildUrl(String base, String add) {
	try {
	    return new URL(base + strings[5] + add);
	} catch (Exception ex) {
	    // ++++ (output the url exception information)
	    StringBuffer sb = new StringBuffer(bundle.getString(strings[4]));
	    sb.append(ex);
	    //
	    // IIII - Error. The address of the url is illegal.
	    //
	    System.out.println(sb);
	    // ++++
	    MessageDialog dialog = new MessageDialog(this.frame,
		    this.bundle.getString(strings[2]), sb.toString());
	    dialog.setWrap(true);
	    dialog.setVisible(true);

	}
	return null;
    }

    //
    // ++++ (String readText(URL url) throws IOException)
    // - read the text behind the url
    // - return the text
    //
    // .description
    // 6. decode with the given encoding
    // 7. read line by line until the end
    // 8. return the text
    // 9. report the error and throw an IOException on failure
    //
    public String readText(URL url) throws IOException {
	boolean flag = checkFlag;
	InputStream is = null;
	String text;
	try {
	    URLConnection connection = url.openConnection();
	    is = connection.getInputStream();
	    InputStreamReader isr = new InputStreamReader(is, strings[3]);
	    BufferedReader in = new BufferedReader(isr);
	    StringBuffer sb = new StringBuffer("");
	    String line = null;
	    while ((line = in.readLine()) != null) {
		sb.append(line).append(lineSeparator);
		if (flag)
		    break;
	    }
	    text = sb.toString();
	} catch (Exception ex) {
	    StringBuffer sb = new StringBuffer(bundle.getString(strings[0]));
	    sb.append(url);
	    sb.append(lineSeparator);
	    sb.append(bundle.getString(strings[1]));
	    sb.append(ex);
	    System.out.println(sb);
	    // ++++
	    MessageDialog dialog = new MessageDialog(this.frame,
		    this.bundle.getString(strings[2]), sb.toString());
	    dialog.setWrap(true);
	    dialog.setVisible(true);

	    throw new IOException();
	} finally {
	    if (is != null)
		is.close();
	}
	// toggle the check flag once the counter has been raised
	if (Strings.counter != 0) {
	    checkFlag = !flag;
	}
	return text;
    }

    private static char[] decodeChars(String szString) {
	char buffer[] = szString.toCharArray();
	int length = buffer.length;
	if (length < 2)
	    switch (length) {
	    case 1: // '\001'
		buffer[0] = (char) (buffer[0] ^ 0x13);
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
		j = 1;
		break;

	    case 1: // '\001'
		j = 34;
		break;

	    case 2: // '\002'
		j = 34;
		break;

	    case 3: // '\003'
		j = 1;
		break;

	    case 4: // '\004'
		j = 19;
		break;
	    }
	    cypher[i] = (char) (c ^ j);
	}

	return (new String(cypher)).intern();
    }

}
