package com.hp.core.app.ui.main;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.AbstractWidget;

/**
 * The view of one metric panel: the panel's controls on top, the panel in the middle and
 * a status line below. Subclasses say where the extra components the panel asks for go.
 */
public abstract class BasePanelEditor extends JPanel implements PanelEditor {

    protected final ControlPanel panel;

    private final JLabel status = new JLabel(" ");

    private final String title;

    protected BasePanelEditor(ControlPanel panel, String title, AbstractWidget widget) {
        super(new BorderLayout());
        this.panel = panel;
        this.title = title;
        JComponent controls = panel.getPanel();
        if (controls != null) {
            add(controls, BorderLayout.NORTH);
        }
        add(panel.getHeader(), BorderLayout.CENTER);
        status.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(status, BorderLayout.SOUTH);
    }

    public String getTitle() {
        return title;
    }

    public void setStatus(String text) {
        status.setText(text == null || text.length() == 0 ? " " : text);
    }
}
