/*
 * Supplies a password field look whose size is worked out once from its text, columns and font,
 * then stored as the field's preferred size. createUI makes a new delegate, installUI registers it
 * as focus and key listener on the field, and uninstallUI removes it again. getMinimumSize and
 * getMaximumSize both return the preferred size, so layouts keep the field at one size. Focus
 * changes trigger a repaint.
 */
package VelnoVio;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPasswordFieldUI;

public class HPPasswordFieldUI extends BasicPasswordFieldUI implements FocusListener, KeyListener {
	/**
	 * Lower bounds for the computed size: the width is used only for an empty field without
	 * columns, and the height is the least height returned.
	 */
	private static final Dimension min = new Dimension(170, 23);

	public static ComponentUI createUI(JComponent c) {
		return new HPPasswordFieldUI();
	}

	@Override
	public void installUI(JComponent c){
		super.installUI(c);
		c.addFocusListener(this);
		c.addKeyListener(this);
	}

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeFocusListener(this);
		c.removeKeyListener(this);
	}

	/**
	 * Returns the preferred size, so the field cannot shrink below it.
	 */
	@Override
	public Dimension getMinimumSize(JComponent c) {
		if (c.isPreferredSizeSet()) {
			return c.getPreferredSize();
		} else {
			return getPreferredSize(c);
		}
	}

	/**
	 * Returns the preferred size as well, so the field never stretches in a layout.
	 */
	@Override
	public Dimension getMaximumSize(JComponent c) {
		if (c.isPreferredSizeSet()) {
			return c.getPreferredSize();
		} else {
			return getPreferredSize(c);
		}
	}

	/**
	 * Sets a bullet echo character on every call, then builds the size from the basic UI's size,
	 * widened and heightened by the checks below.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
        ((JPasswordField) c).setEchoChar(
               new Character('\u2022'));
		// After the first full pass stores its result through setPreferredSize below, this branch
		// returns that stored size, so later changes to text, columns or font leave the size as it
		// was.
		if (c.isPreferredSizeSet()) {
			return c.getPreferredSize();
		}

		Dimension dim = super.getPreferredSize(c);

		JTextField text = (JTextField) c;
		int min_width = min.width;
		int min_height = min.height;

		String test = text.getText();

		FontMetrics fm = c.getFontMetrics(c.getFont());
		int width = 0;
		int height = fm.getHeight();

		// With no columns set, the width follows the current text: an empty or null text gives
		// 170, otherwise the pixel width of the text in the field's font.
		if (text.getColumns() == 0) { // Size based on value of item
			if (test == null || test.equals("")) {
				width = min_width;
			} else {
				width = fm.stringWidth(test);
			}
		} else {
			// Column sizing uses the width of "m" per column, e.g. 10 columns at 8 px each give 80
			// px.
			width = text.getColumns()*fm.stringWidth("m");
		}
		// A font line height of 16 is raised to 23; a taller font keeps its own height.
		if (height <= min_height) {
			height = min_height;
		}
		// Only ever enlarges the basic UI's size, never shrinks it.
		if (dim.width < width) {
			dim.width = width;
		}
		if (dim.height < height) {
			dim.height = height;
		}

		c.setPreferredSize(dim);

		return dim;
	}

	/**
	 * Repaints so any focus-dependent drawing of the field is refreshed.
	 */
	public void focusGained(FocusEvent fe) {
		((JComponent) fe.getComponent()).repaint();
	}

	public void focusLost(FocusEvent fe) {
		((JComponent) fe.getComponent()).repaint();
	}

	public void keyTyped(KeyEvent ke) {
	}

	public void keyPressed(KeyEvent ke) {
		int key = ke.getKeyCode();
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
			JComponent c = (JComponent) ke.getComponent();
		}
	}

	public void keyReleased(KeyEvent ke) {
		int key = ke.getKeyCode();
		if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
			JComponent c = (JComponent) ke.getComponent();
		}
	}
}
