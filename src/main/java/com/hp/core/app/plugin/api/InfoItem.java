package com.hp.core.app.plugin.api;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A note a metric panel shows as a small button in its header (icon by type, tool tip
 * the title); clicking it shows the note's text.
 */
public class InfoItem {

    /** Type of a note about something the panel shows. */
    public static final String ENABLED = "enabled";

    /** Type of a note about something the panel cannot show. */
    public static final String DISABLED = "disabled";

    private final String type;

    private final String title;

    private final String text;

    public InfoItem(String type, String title, String text) {
        this.type = type;
        this.title = title;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    /** Writes the title in bold and the text below it. */
    public void writeTo(StyledDocument document) {
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        try {
            document.insertString(document.getLength(), title + "\n", bold);
            document.insertString(document.getLength(), text, new SimpleAttributeSet());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return title;
    }
}
