package com.hp.b.a.e.a.table;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

import com.hp.app.core.util.Environment;

/**
 * A legend entry of an EntryListView: clicking its colour swatch lets the user pick
 * another colour for that kind of time; the choice is kept in the settings.
 */
final class LegendColorListener extends MouseAdapter {

    /** Settings key prefix of the colours (also read by EntryListView). */
    static final String PREFIX = "timeline.color.";

    final EntryListView owner;

    private final String key;

    LegendColorListener(EntryListView owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // The dialog is titled with the key and starts from the current colour.
        Color color = JColorChooser.showDialog(event.getComponent(), key, current());
        // Null means the dialog was cancelled; nothing changes.
        if (color == null) {
            return;
        }
        // Any key other than the green and orange ones sets the red colour.
        if (key.equals(EntryListView.getGreenKey())) {
            EntryListView.setGreenColor(color);
        } else if (key.equals(EntryListView.getOrangeKey())) {
            EntryListView.setOrangeColor(color);
        } else {
            EntryListView.setRedColor(color);
        }
        // Kept under PREFIX + key, where EntryListView reads it.
        Environment.setColor(PREFIX + key, color);
        event.getComponent().setBackground(color);
        // The time line is drawn again with the new colour.
        owner.bufferValid = false;
        EntryListView.getTimeline(owner).repaint();
    }

    private Color current() {
        if (key.equals(EntryListView.getGreenKey())) {
            return EntryListView.getGreenColor();
        }
        return key.equals(EntryListView.getOrangeKey()) ? EntryListView.getOrangeColor()
                : EntryListView.getRedColor();
    }
}
