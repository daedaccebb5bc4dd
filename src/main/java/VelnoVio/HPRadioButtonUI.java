/*
 * Paints radio buttons as a 13 px antialiased ring with a centered dot when selected, followed by
 * the text, using colors read from UIManager at install time. update clears the area with the
 * parent's background and sets the button's background to the enabled or disabled theme color,
 * which paint then uses for the ring. Mouse presses and releases set the model's pressed state and
 * repaint. Size queries all return the preferred size: icon or ring plus text and gap, enlarged by
 * the insets.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonUI;

public class HPRadioButtonUI extends BasicRadioButtonUI implements MouseListener, FocusListener, KeyListener {
	protected Color mybackground = null;
	protected Color myforeground = null;
	protected Color themeDefault = null;
	protected Color themeOver = null;
	protected Color themeDown = null;
	protected Color themeDisabled = null;
	protected Color themeFocus = null;
	protected Font myfont = null;
	/**
	 * Size of the ring drawn when the button has no icon, and the floor for the preferred size.
	 */
	protected Dimension min = new Dimension(13,13);
	protected int textIconGap = 0;
	/**
	 * True when the OS name contains "Mac"; it picks the dot's size and offset.
	 */
	boolean mac = System.getProperty("os.name").indexOf("Mac") > -1;
	/**
	 * Inset origin of the last paint, set at the start of each paint call.
	 */
	public int x = 0, y = 0;

	public static ComponentUI createUI(JComponent c) {
		return new HPRadioButtonUI();
	}

	@Override
	public void installUI(JComponent c) {
        super.installUI(c);
		mybackground = UIManager.getColor("RadioButton.background");
		myforeground = UIManager.getColor("RadioButton.foreground");
		themeDefault = UIManager.getColor("RadioButton.default");
		themeOver = UIManager.getColor("RadioButton.over");
		themeDown = UIManager.getColor("RadioButton.down");
		themeDisabled = UIManager.getColor("RadioButton.disabled");
		themeFocus = UIManager.getColor("RadioButton.focus");
		myfont = UIManager.getFont("RadioButton.font");
		// Rollover is turned off, so the model never reports a rollover state for this button.
		textIconGap = UIManager.getInt("RadioButton.textIconGap");

		c.addMouseListener(this);
		c.addFocusListener(this);
		c.addKeyListener(this);
		((JRadioButton)c).setRolloverEnabled(false);
    }

	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		c.removeMouseListener(this);
		c.removeFocusListener(this);
		c.removeKeyListener(this);
	}

	/**
	 * The background set here is read back in paint as the ring color, so this must run before
	 * paint.
	 */
	@Override
	public void update(Graphics g,JComponent c) {
		g.setColor(c.getParent().getBackground());
		g.fillRect(0,0,c.getWidth(),c.getHeight());

		if (((AbstractButton)c).getModel().isEnabled()) {
			c.setBackground(themeDefault);
		} else {
			c.setBackground(themeDisabled);
		}
		paint(g,c);
	}

	@Override
    public void paint(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g;
		AbstractButton b = (AbstractButton)c;
		ButtonModel model = b.getModel();
		Dimension size = b.getSize();
		Insets i = c.getInsets();
		// Reduces the size to the area inside the insets; text is centered vertically within it.
		size.setSize(size.width-i.left-i.right,size.height-i.top-i.bottom);
		x = i.left;
		y = i.top;
        Icon icon = b.getIcon();

        if (icon != null) {
            paintIcon(g, c, new Rectangle( new Point(x,y)));
        } else {
        	//Hints
        	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(b.getBackground());
			g2.drawOval(x, y, min.width-1, min.height-1);
	        if( model.isSelected() ){
	            // The dot is 6 px at offset 3 on Mac and 5 px at offset 4 elsewhere, inside the 13
	            // px ring.
	            if(mac)
	                g2.fillOval(x+3,y+3,6,6);
	            else
	                g2.fillOval(x+4,y+4,5,5);
	        }
        }
		String text = b.getText();
		if (text != null && !text.equals("")) {
			g2.setFont(c.getFont());
			FontMetrics fm = g.getFontMetrics();
			// Text starts after the ring or icon plus textIconGap, e.g. 13 + 4 = 17 px from the
			// left inset.
			int textX = icon == null ? min.width : icon.getIconWidth();
			textX = textX + textIconGap;
			// Baseline near the middle: with an inner height of 13 and an ascent of 12, round(9.0)
			// = 9 and (13 + 9) / 2 = 11.
			int textY = (size.height+(int)Math.round(fm.getAscent() * 0.75))/2;
			g2.setColor(b.getForeground());
			g2.drawString(text,x+textX,y+textY);
		}
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return getPreferredSize(c);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return getPreferredSize(c);
	}

	/**
	 * Width is the icon width (or 13) plus text width plus gap; height is the larger of icon (or
	 * 13) and font line height. For text 40 px wide, a gap of 4 and a 16 px line: 57 by 16, before
	 * the insets are added.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		AbstractButton b = (AbstractButton)c;
		Dimension dim = new Dimension(min);
		String text = b.getText();
		Icon icon = b.getIcon();
		FontMetrics fm;
		int ix = 0, iy = 0, tx = 0, ty = 0, tw = 0, th = 0;

		if (text != null && !text.equals("")) {
			fm = c.getFontMetrics(c.getFont());
			tw = fm.stringWidth(text);
			tw = tw + textIconGap;
			th = fm.getHeight();
			tx = tw;
			ty = th;
		}

		if (icon != null) {
			ix = icon.getIconWidth();
			iy = icon.getIconHeight();
		} else {
			ix = dim.width;
			iy = dim.height;
		}

		int w = ix + tw;
		int h = Math.max(iy,ty);

		if (dim.width < w) {
			dim.width = w;
		}
		if (dim.height < h) {
			dim.height = h;
		}
		Insets i = c.getInsets();
		dim.setSize(dim.width+i.left+i.right,dim.height+i.top+i.bottom);
		return dim;
	}

	public void mouseClicked(MouseEvent me) {}

	/**
	 * Marks the model pressed and repaints; mouseReleased clears it again.
	 */
	public void mousePressed(MouseEvent me) {
		JComponent c = (JComponent) me.getComponent();
		((JRadioButton)c).getModel().setPressed(true);
		c.repaint();
	}

	public void mouseReleased(MouseEvent me) {
		JComponent c = (JComponent) me.getComponent();
		((JRadioButton)c).getModel().setPressed(false);
		c.repaint();
	}

	public void mouseEntered(MouseEvent me) {}

	public void mouseExited(MouseEvent me) {}

	public void focusGained(FocusEvent fe) {}

	public void focusLost(FocusEvent fe) {}

	public void keyTyped(KeyEvent ke) {}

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
