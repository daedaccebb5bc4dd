/*
 * Text field delegate that sets the field's height from its font and repaints on focus changes.
 * The preferred, minimum and maximum sizes all return the component's explicit preferred size when
 * one is set; otherwise they keep the base width and replace the height with getTextHeight.
 * installUI adds the delegate as both focus and key listener, and uninstallUI removes both.
 */
package VelnoVio;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class HPTextFieldUI extends BasicTextFieldUI implements FocusListener, KeyListener {
  /**
   * Its height, 23, is the floor used by getTextHeight.
   */
  private static final Dimension min = new Dimension(170, 23);

  public static ComponentUI createUI(JComponent c) {
    return new HPTextFieldUI();
  }

  public void installUI(JComponent c) {
    super.installUI(c);

    c.addFocusListener(this);
    c.addKeyListener(this);
  }

  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);

    c.removeFocusListener(this);
    c.removeKeyListener(this);
  }

  private int getTextHeight(JComponent c) {
    // at least the minimum height, otherwise the font height plus a border
    FontMetrics fm = c.getFontMetrics(c.getFont());
    // A 15-pixel font gives 25; a 12-pixel font gives 22, which is raised to 23.
    return Math.max(min.height, fm.getHeight() + 10);
  }

  public Dimension getPreferredSize(JComponent c) {
    // An explicit preferred size wins outright, so the height rule below never overrides a size
    // set by the caller.
    if (c.isPreferredSizeSet()) {
      return c.getPreferredSize();
    }

    Dimension d = super.getPreferredSize(c);
    d.height = getTextHeight(c);

    return d;
  }

  public Dimension getMinimumSize(JComponent c) {
    // Minimum and maximum also return the preferred size when it is set, pinning the field to that
    // size in layouts that honor them.
    if (c.isPreferredSizeSet()) {
      return c.getPreferredSize();
    }

    Dimension d = super.getMinimumSize(c);
    d.height = getTextHeight(c);

    return d;
  }

  public Dimension getMaximumSize(JComponent c) {
    if (c.isPreferredSizeSet()) {
      return c.getPreferredSize();
    }

    Dimension d = super.getMaximumSize(c);
    d.height = getTextHeight(c);

    return d;
  }

  public void focusGained(FocusEvent evt) {
    JComponent c = (JComponent) evt.getComponent();
    c.repaint();
  }

  public void focusLost(FocusEvent evt) {
    JComponent c = (JComponent) evt.getComponent();
    c.repaint();
  }

  public void keyTyped(KeyEvent evt) {
  }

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
