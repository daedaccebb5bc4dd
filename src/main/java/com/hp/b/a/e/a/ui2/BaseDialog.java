package com.hp.b.a.e.a.ui2;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A tool dialog of a window: its content goes in contentPanel, one part under the other;
 * Escape closes it (CloseDialogAction), as does its window's close button.
 */
public class BaseDialog extends JDialog {
    protected final JPanel contentPanel = new JPanel();

    public BaseDialog(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getRootPane().registerKeyboardAction(new CloseDialogAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
