/*
 * Draws popup menu separators as a solid strip in the color stored under the UIManager key
 * "PopupMenuSeparator.background", read when the delegate is installed.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;

public class HPPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {
	protected Color mybackground = null;

	public static ComponentUI createUI(JComponent c) {
		return new HPPopupMenuSeparatorUI();
	}

	@Override
	public void installUI(JComponent c) {
        super.installUI(c);
		mybackground = UIManager.getColor("PopupMenuSeparator.background");
    }

	@Override
	public void paint(Graphics g, JComponent c) {
		// Fills the whole component with the installed color; no line is drawn on top.
		g.setColor(mybackground);
		g.fillRect(0,0,c.getWidth(),c.getHeight());
    }

	@Override
	public Dimension getPreferredSize(JComponent c) {
		// Asks for 9 px of height and no width, so the menu's layout decides the width.
		return new Dimension(0,9);
	}
}
