/*
 * Paints check boxes as a small drawn box with a tick, or as the button's icon if it has one,
 * followed by the text. Painting differs inside a table renderer. Once the component has a parent,
 * isTableCell records whether that parent is a CellRendererPane and caches the answer, and update,
 * paint and getPreferredSize each trigger that test until it is cached. update fills the
 * background and sets the box outline colour. paint then draws at an x and y kept in public
 * fields, which setXY fills for centred cells.
 */
package VelnoVio;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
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
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxUI;
import javax.swing.table.JTableHeader;

public class HPCheckBoxUI
extends BasicCheckBoxUI
implements MouseListener, FocusListener, KeyListener {


    protected Color mybackground = null, myforeground = null,
			 	        themeDefault = null,
					     themeOver = null,
			 	        themeDown = null,
					     themeDisabled = null,
			 	        themeFocus = null,
                    themeTextHighLight = null;

    protected Font myfont = null;
    /**
     * Size of the drawn box, 13 by 13, also used as the floor for the preferred size.
     */
    protected Dimension min = new Dimension(13,13);
    protected int textIconGap = 0;
    /**
     * setcell marks the table-cell test as done. centercell is set by a non-null "center" client
     * property and takes effect only in table cells.
     */
    private boolean tablecell = false, setcell = false, centercell = false;
    public int x = 0, y = 0;

    public static ComponentUI createUI(JComponent c) {

       return new HPCheckBoxUI();

    }//end createUI()


    public void installUI(JComponent c) {

		 super.installUI(c);

       mybackground =
           UIManager.getColor("CheckBox.background");

       myforeground =
           UIManager.getColor("CheckBox.foreground");

       themeDefault =
           UIManager.getColor("CheckBox.default");

       themeOver =
           UIManager.getColor("CheckBox.over");

       themeDown =
           UIManager.getColor("CheckBox.down");

       themeDisabled =
           UIManager.getColor("CheckBox.disabled");

       themeFocus =
           UIManager.getColor("CheckBox.focus");

       myfont =
           UIManager.getFont("CheckBox.font");

       textIconGap =
           UIManager.getInt("CheckBox.textIconGap");

       // The theme object stored under "VelnoVioTheme" supplies the highlight colour for table
       // cells; if that key holds null, this line throws NullPointerException.
       themeTextHighLight =
          ((VelnoVioTheme)UIManager.get("VelnoVioTheme")).getThemeTextHighLight();

		 c.addMouseListener(this);
		 c.addFocusListener(this);
		 c.addKeyListener(this);

       ((JCheckBox)c).setRolloverEnabled(false);

   }//end installUI()


   public void uninstallUI(JComponent c) {

      super.uninstallUI(c);
      c.removeMouseListener(this);
      c.removeFocusListener(this);
      c.removeKeyListener(this);

   }//end uninstallUI()


    public void update(Graphics g, JComponent c) {

       Color bg;
       ButtonModel bm = ((AbstractButton)c).getModel();

       if (!setcell)
          isTableCell(c);

       bg = c.getParent().getBackground();

       // In a table cell the fill uses the component's own background, switched to the highlight
       // colour while pressed. It also switches when that background differs from the parent's,
       // unless the cell sits in a table header. The comparison is by reference, so an equal
       // colour held in another Color object counts as different.
       if (tablecell) {

          bg = c.getBackground();

          if (bm.isPressed())
             bg = themeTextHighLight;

          if (bg != c.getParent().getBackground() && bg != themeTextHighLight && !(c.getParent().getParent() instanceof JTableHeader))
             bg = themeTextHighLight;

       }//end if (tablecell)

       g.setColor(bg);
       g.fillRect(0,0,c.getWidth(),c.getHeight());

       // paint reuses the component's background as the box outline colour: themeDefault when
       // enabled, themeDisabled otherwise.
       if (bm.isEnabled()) {

          c.setBackground(themeDefault);

       }
       else {
          c.setBackground(themeDisabled);
       }

       paint(g,c);

    }//end update()


    public void paint(Graphics g, JComponent c) {

       Graphics2D g2 = (Graphics2D)g;
       AbstractButton b = (AbstractButton)c;
       ButtonModel bm = b.getModel();
       Dimension size = b.getSize();
       Insets i = c.getInsets();
       size.setSize(size.width - i.left - i.right,size.height - i.top - i.bottom);

       if (!setcell)
          isTableCell(c);

       // Centred table cells put the box in the middle of the component. Other table cells start 2
       // pixels right of the left inset, and all other check boxes start at the top-left inset.
       if (tablecell && centercell) {

          setXY(c);

       }
       else {
          x = tablecell ? i.left + 2 : i.left;
          y = i.top;
       }//end else

       Icon iconIO = b.getIcon();

       if (iconIO != null) {

          Point p = new Point(x,y);
          paintIcon(g,c,new Rectangle(p));

       }
       else {

          // The box is an 11 by 11 white square inside an outline drawn one pixel out, and
          // together they cover exactly 13 by 13.
          g2.setColor(UIManager.getColor("Theme.white"));
          g2.fillRect(x + 1, y + 1, min.width - 2, min.height - 2);
          g2.setColor(b.getBackground());
          g2.drawRect(x, y, min.width - 1, min.height - 1);

          if (bm.isSelected()) {

             // The tick runs from (x+3, y+6) down to (x+5, y+8) and up to (x+9, y+4) with a 2
             // pixel stroke. The antialiasing hint and the stroke stay set on this Graphics for
             // the text drawn next.
             g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

             g2.setStroke(new BasicStroke(2f));
             g2.drawPolyline(new int[]{x+3,x+5,x+9},new int[]{y+6,y+8,y+4},3);

          }//end if (bm.isSelected())

       }//end else

       String text = b.getText();

       if (text != null && !text.equals("")) {

          g2.setFont(c.getFont());
          FontMetrics fms = g.getFontMetrics();

          // Text starts after the box or icon plus textIconGap, with the same baseline formula as
          // the buttons, shifted by y; a content height of 13 and an ascent of 12 give (13 + 9) /
          // 2 = 11.
          int textX = (iconIO == null ? min.width : iconIO.getIconWidth()) + textIconGap;
          int textY = ((size.height + (int)(Math.round(fms.getAscent() * 0.75))) / 2);

          g2.setColor(b.getForeground());
          g2.drawString(text, x + textX, y + textY);

       }

    }//end paint()


    public Dimension getMinimumSize(JComponent c) {

       return getPreferredSize(c);

    }//end getMinimumSize()


    public Dimension getMaximumSize(JComponent c) {

       return getPreferredSize(c);

    }//end getMaximumSize()


    /**
     * Width is the box or icon width plus the text width and gap, and height is the taller of box
     * or icon and text, both at least 13; the insets are then added. For no icon, text 50 wide, a
     * gap of 4 and a height of 16, that gives 67 by 16 before insets.
     */
    public Dimension getPreferredSize(JComponent c) {

       if (!setcell)
          isTableCell(c);

       AbstractButton b = (AbstractButton)c;
       Dimension d = new Dimension(min);
       String text = b.getText();
       Icon iconIO = b.getIcon();
       int contentWidth, contentHeight;
       int w = 0;
       int h = 0;
       int iw = 0;
       int ih = 0;

       if (text != null && !text.equals("")) {

          FontMetrics fms = c.getFontMetrics(c.getFont());

          w = fms.stringWidth(text) + textIconGap;
          h = fms.getHeight();

       }

       if (iconIO != null) {

          iw = iconIO.getIconWidth();
          ih = iconIO.getIconHeight();

       }//end if (iconIO != null)
       else {

             iw = d.width;
             ih = d.height;

       }

       contentWidth = iw + w;
       contentHeight = Math.max(ih,h);

       if (d.width < contentWidth)
           d.width = contentWidth;

       if (d.height < contentHeight)
           d.height = contentHeight;

       Insets i = c.getInsets();
       d.setSize(d.width + i.left + i.right,d.height + i.top + i.bottom);

       return d;

    }//end getPreferredSize()


    /**
     * Centres the 13 by 13 box in the component; a 40 by 20 cell gives x = 20 - 6 = 14 and y = 10
     * - 6 = 4, since 13 / 2 is 6 in integer division.
     */
    public void setXY(JComponent c) {

       x = (c.getWidth() / 2) - (min.width / 2);
       y = (c.getHeight() / 2) - (min.height / 2);

    }//end setXY()


    /**
     * Sets tablecell directly; while detection has not yet run, the next update, paint or size
     * call overwrites it from the parent.
     */
    public void setTheTable(boolean tc) {

       this.tablecell = tc;

    }//end setTheTable()


    /**
     * Returns the cached result once setcell is true. Before that it returns false without caching
     * when there is no parent, so the test repeats until the component is added somewhere.
     */
    public boolean isTableCell(JComponent c) {

       if (setcell)
          return tablecell;

       if (c.getClientProperty("center") != null)
          centercell = true;

       Container parent = c.getParent();

       if (parent != null) {

          tablecell = (parent instanceof CellRendererPane);
          setcell = true;

          return tablecell;

       }
       else {
            return false;
         }

    }//end isTableCell()


    public void mouseClicked(MouseEvent e) {

		//don't do anything here!

	}//end mouseClicked()


   /**
    * The pressed flag drives the table-cell highlight in update.
    */
   public void mousePressed(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JCheckBox)c).getModel();

      bm.setPressed(true);
      c.repaint();

   }//end mousePressed()


   public void mouseReleased(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JCheckBox)c).getModel();

      bm.setPressed(false);
      c.repaint();

   }//end mouseReleased()


	public void mouseEntered(MouseEvent e) {

    }//end mouseEntered()


   public void mouseExited(MouseEvent e) {

	}//end mouseExited()


   public void focusGained(FocusEvent e) {

   }//end focusGained()


   public void focusLost(FocusEvent e) {

   }//end focusLost()


	public void keyTyped(KeyEvent e) {

		//don't do anything here!

	}//end keyTyped()


   public void keyPressed(KeyEvent e) {

      int k = e.getKeyCode();

      if (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_SPACE) {

         JComponent c = (JComponent)e.getComponent();

      }

   }//end keyPressed()


   public void keyReleased(KeyEvent e) {

      int k = e.getKeyCode();

      if (k == KeyEvent.VK_ENTER || k == KeyEvent.VK_SPACE) {

         JComponent c = (JComponent)e.getComponent();

      }

   }//end keyReleased()

}//end class HPCheckBoxUI
