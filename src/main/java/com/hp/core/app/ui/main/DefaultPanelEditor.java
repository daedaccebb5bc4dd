/*
 * Shows each extra component in a dialog of its own, owned by the editor's window and centred over
 * the editor; the index is ignored.
 */
package com.hp.core.app.ui.main;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.hp.b.a.e.a.table.ControlPanel;
import com.hp.b.a.model.AbstractWidget;

/** The usual view of a metric panel: extra components open in a window of their own. */
public class DefaultPanelEditor extends BasePanelEditor {

    public DefaultPanelEditor(ControlPanel panel, String title, AbstractWidget widget) {
        super(panel, title, widget);
    }

    public void showComponent(JComponent component, String title, int index, Icon icon) {
        Window owner = SwingUtilities.getWindowAncestor(this);
        // A null owner, when the editor is not yet in a window, gives a dialog without an owner.
        JDialog dialog = new JDialog(owner, title);
        // Only an ImageIcon carries an image for the dialog's icon; other icons are dropped.
        if (icon instanceof ImageIcon) {
            dialog.setIconImage(((ImageIcon) icon).getImage());
        }
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(component);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }
}
