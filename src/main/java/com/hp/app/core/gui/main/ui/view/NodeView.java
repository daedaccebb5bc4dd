package com.hp.app.core.gui.main.ui.view;

import com.hp.app.core.data.model.Node;
import com.hp.b.a.e.a.ui.ConfigPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The memory tab of the MBean console: the values of the Memory MBean and, beside them, the
 * memory pools and memory managers (garbage collectors). Selecting one shows its values too;
 * a double click shows it in the MBean browser.
 */
public class NodeView extends SampleHandler {
    private final List<String> ids = new ArrayList<String>();
    private final DefaultListModel<String> names = new DefaultListModel<String>();
    private final JList<String> list = new JList<String>(names);
    private Node memory;
    private Node shown;
    private String requested;

    public NodeView(final ConfigPanel owner) {
        super(owner);
        add(new JScrollPane(list), BorderLayout.WEST);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
                    owner.selectItem(ids.get(list.getSelectedIndex()));
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    requested = ids.get(list.getSelectedIndex());
                    owner.selectItem(requested);
                }
            }
        });
    }

    /** The Memory MBean. */
    public void addNode(Node node) {
        memory = node;
        showRows();
    }

    /** A memory pool. */
    public void addId(String uid) {
        add(uid);
    }

    /** A memory manager or garbage collector. */
    public void addReference(String uid) {
        add(uid);
    }

    private void add(String uid) {
        ids.add(uid);
        names.addElement(uid.replaceFirst(".*type=([^,]*).*", "$1") + ": " + uid.replaceFirst(".*name=([^,]*).*", "$1"));
    }

    /** True once for the MBean the user asked to see in the browser. */
    public boolean shouldSelect(String uid) {
        boolean asked = uid.equals(requested);
        if (asked) {
            requested = null;
        }
        return asked;
    }

    public boolean needsNode(String uid) {
        return ids.contains(uid);
    }

    /** Shows the values of a pool or manager as read. */
    public void setNode(Node node) {
        shown = node;
        showRows();
    }

    public void select(String uid) {
        list.setSelectedIndex(ids.indexOf(uid));
    }

    public void showRows() {
        clearRows();
        if (memory != null) {
            addRows(memory);
        }
        if (shown != null) {
            addRows(shown);
        }
    }
}
