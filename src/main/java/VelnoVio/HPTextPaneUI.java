/*
 * Text pane delegate whose only added behavior is to repaint the pane when it gains or loses
 * focus. installUI registers the delegate as a focus listener after the base install, and
 * uninstallUI removes it again.
 */
package VelnoVio;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextPaneUI;

public class HPTextPaneUI
    extends BasicTextPaneUI
    implements FocusListener, KeyListener {

    public static ComponentUI createUI(JComponent c) {
        return new HPTextPaneUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);

        c.addFocusListener(this);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        c.removeFocusListener(this);
    }

    /**
     * Each repaint covers the whole pane, not only the caret or selection area.
     */
    public void focusGained(FocusEvent evt) {
        JComponent c = (JComponent) evt.getComponent();
        c.repaint();
    }

    public void focusLost(FocusEvent evt) {
        JComponent c = (JComponent) evt.getComponent();
        c.repaint();
    }

    public void keyTyped(KeyEvent evt) { }
    public void keyPressed(KeyEvent evt) {
        int keyCode = evt.getKeyCode();

        if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
            JComponent c = (JComponent) evt.getComponent();
        }
    }
    public void keyReleased(KeyEvent evt) {
        int keyCode = evt.getKeyCode();

        if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_SPACE) {
            JComponent c = (JComponent) evt.getComponent();
        }
    }
}
