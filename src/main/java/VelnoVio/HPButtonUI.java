/*
 * Paints push buttons with theme colours from UIManager, picking them from the model state
 * (enabled, rollover, pressed, focus, default) and from whether the button sits in a JToolBar.
 * installUI loads the colours, font, border and gap once and registers the UI as the button's own
 * mouse, focus and key listener. The mouse handlers flip the model's pressed and rollover flags
 * and repaint. Each repaint goes through update, which clears the area, sets foreground,
 * background and the "color3D" client property, then calls paint to draw the icon and text.
 * getPreferredSize fixes the size, and the minimum and maximum sizes return that same value.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class HPButtonUI
extends BasicButtonUI
implements MouseListener, FocusListener, KeyListener {


    /**
     * Theme colours read in installUI; each stays null until then, and a key missing from
     * UIManager leaves it null.
     */
    protected Color mybackground = null, myforeground = null,
                    disabledforeground = null, themeDefault = null,
			 	        	themeDefault3D = null,
					        themeOver = null,
			 	        	themeOver3D = null,
					        themeDown = null,
			 	        	themeDown3D = null,
					        themeDisabled = null,
			 	        	themeDisabled3D = null,
					        themeFocus = null,
			 	        	themeFocus3D = null,
                    toolBarOver = null,
                    toolBarDown = null,
                    toolText = null;
    protected Border myborder = null;
    protected Font myfont = null;
    protected int textIconGap = 0;
    /**
     * Per-instance floor for a button's preferred size outside a toolbar; installUI can narrow it
     * for one class of button.
     */
    public Dimension min = new Dimension(83,18);
    /**
     * Floor for toolbar buttons; getPreferredSize copies it into a new Dimension before changing
     * anything, so the shared static value is left as is.
     */
    protected static final Dimension toolBarDim = new Dimension(24,24);
    /**
     * Used twice over in sizing, as padding on each side, and halved in paint as the left offset
     * of the icon and text.
     */
    public int buttonHorzPadding = 10;
    protected final int buttonVertPadding = 1;
    protected final int toolBarButtonPadding = 4;

    /**
     * Returns a fresh instance for each component, so every button has its own min and padding
     * values.
     */
    public static ComponentUI createUI(JComponent c) {

       return new HPButtonUI();

    }//end createUI()


    public void installUI(JComponent c) {

       super.installUI(c);

       mybackground =
           UIManager.getColor("Button.background");

       myforeground =
           UIManager.getColor("Button.foreground");

       disabledforeground =
           UIManager.getColor("Button.disabledforeground");

       themeDefault =
           UIManager.getColor("Button.default");

       themeDefault3D =
           UIManager.getColor("Button.default3D");

       themeOver =
           UIManager.getColor("Button.over");

       themeOver3D =
           UIManager.getColor("Button.over3D");

       themeDown =
           UIManager.getColor("Button.down");

       themeDown3D =
           UIManager.getColor("Button.down3D");

       themeDisabled =
           UIManager.getColor("Button.disabled");

       themeDisabled3D =
           UIManager.getColor("Button.disabled3D");

       themeFocus =
           UIManager.getColor("Button.focus");

       themeFocus3D =
           UIManager.getColor("Button.focus3D");

       toolBarOver =
           UIManager.getColor("ToolBar.over");

       toolBarDown =
           UIManager.getColor("ToolBar.down");

       toolText =
           UIManager.getColor("ToolBar.text");

       myfont =
           UIManager.getFont("Button.font");

       myborder =
           UIManager.getBorder("Button.border");

       textIconGap =
           UIManager.getInt("Button.textIconGap");

       // The UI itself is the listener, so uninstallUI must remove this same instance; the
       // handlers keep the model's rollover and pressed flags current for update.
       c.addMouseListener(this);
       c.addFocusListener(this);
       c.addKeyListener(this);

       // Matches the exact class name HPCustom.HPSmallButton; such a button gets a width floor of
       // 47 and a padding of 5 instead of 10.
       if (c.getClass().getName().equals("HPCustom.HPSmallButton")) {
          min.width = 47;
          buttonHorzPadding = 5;
       }

    }//end installUI()


    public void uninstallUI(JComponent c) {

       super.uninstallUI(c);
       c.removeMouseListener(this);
       c.removeFocusListener(this);
       c.removeKeyListener(this);

    }//end uninstallUI()


    public void update(Graphics g, JComponent c) {

       Color bg;

       // A button with no parent makes getParent return null, and the NullPointerException is
       // caught here. The fallback is the button's own background if one was set, else the
       // "Theme.white" colour.
       try {
          bg = c.getParent().getBackground();
       }
       catch ( Exception ex ) {
          bg = c.isBackgroundSet() ? c.getBackground() : UIManager.getColor("Theme.white");
       }

       // Clears the whole bounds, border area included, with the surroundings' colour; paint then
       // fills only the inner area.
       g.setColor(bg);
       g.fillRect(0,0,c.getWidth(),c.getHeight());

       JButton b = (JButton)c;
       ButtonModel bm = b.getModel();

       if (bm.isEnabled()) {

          // Toolbar buttons blend into the bar at rest, with the toolbar text colour and the
          // parent's background, and change only on rollover or press; no color3D is stored for
          // them.
          if (c.getParent() instanceof JToolBar) {

             if (bm.isRollover() && !bm.isPressed()) {

                c.setForeground(toolText);
                c.setBackground(toolBarOver);

             }
             else if (bm.isPressed()) {
                      c.setForeground(myforeground);
                      c.setBackground(toolBarDown);
                   }
                   else {
                      c.setForeground(toolText);
                      c.setBackground(bg);
                   }

          }//end if (c.getParent() instanceof JToolBar)
          else {
             c.setForeground(myforeground);

             // The order sets priority: rollover beats focus, focus beats the resting colours, and
             // a press always leads to the down colours. A default button that is neither hovered
             // nor focused also gets the down colours, so an unpressed default button shows
             // themeDown.
             if (bm.isRollover() && !bm.isPressed()) {

                c.setBackground(themeOver);
                c.putClientProperty("color3D",themeOver3D);

             }
             else if (c.isFocusOwner() && !bm.isPressed()) {
                      c.setBackground(themeFocus);
                      c.putClientProperty("color3D",themeFocus3D);
                   }
                   else if (!bm.isPressed() && !b.isDefaultButton()) {
                           c.setBackground(themeDefault);
                           c.putClientProperty("color3D",themeDefault3D);
                        }
                        else {
                            c.setBackground(themeDown);
                            c.putClientProperty("color3D",themeDown3D);
                         }
           }
       }//end ((bm.isEnabled())...
       else {
          // Disabled buttons ignore rollover, press and focus.
          c.setForeground(disabledforeground);
          c.setBackground(themeDisabled);
          c.putClientProperty("color3D",themeDisabled3D);
       }

       // paint draws on top using the colours just stored on the component.
       paint(g,c);

    }//end update()


    /**
     * Draws the background, the icon and the text; outside a toolbar the size is first reduced by
     * the border insets.
     */
    public void paint(Graphics g, JComponent c) {

       AbstractButton b = (AbstractButton)c;
       Dimension size = b.getSize();
       Insets i = new Insets(0,0,0,0);
       boolean inToolBar = c.getParent() instanceof JToolBar;
       String text;
       Icon iconIO;
       
       // Only width and height shrink by the insets; the fill below still starts at 0,0 with the
       // reduced size.
       if (!inToolBar) {
          i = myborder.getBorderInsets(c);
          size.setSize(size.width - i.left - i.right,size.height - i.top - i.bottom);
       }

       g.setColor(b.getBackground());
       g.fillRect(0,0,size.width,size.height);
       
       text = b.getText();
       iconIO = b.getIcon();

       if (iconIO != null) {
          int iconX, iconY = 0;

          iconY = (size.height / 2) - (iconIO.getIconHeight() / 2);
          iconX = (size.width / 2) - (iconIO.getIconWidth() / 2);

          // An icon alone on a normal button is centred both ways. With text, or in a toolbar, it
          // moves to the left edge: 4 pixels in a toolbar, or buttonHorzPadding / 2 (5 by default)
          // elsewhere, still centred vertically.
          if (!inToolBar && (text == null || text.equals(""))) {
             Point p = new Point(iconX,iconY);
             paintIcon(g,c,new Rectangle(p));
          }
          else {
             iconX = inToolBar ? toolBarButtonPadding : buttonHorzPadding / 2;
             Point p = new Point(iconX,iconY);
             paintIcon(g,c,new Rectangle(p));
          }

       }//end if (iconIO != null)

       if (text != null && !text.equals("")) {

          g.setFont(c.getFont());
          FontMetrics fms = g.getFontMetrics();
          int x = 0;

          // The baseline is the height plus three quarters of the ascent, halved; for a height of
          // 18 and an ascent of 12, round(9) gives (18 + 9) / 2 = 13.
          int y = ((size.height + (int)(Math.round(fms.getAscent() * 0.75))) / 2);

          // Without an icon the text is centred. With one, it starts at buttonHorzPadding / 2 +
          // icon width + textIconGap, right after the icon's non-toolbar offset.
          if (iconIO == null) {
             x = (size.width - fms.stringWidth(text)) / 2;
          }
          else {
             x = buttonHorzPadding / 2 + iconIO.getIconWidth() + textIconGap;
          }

          g.setColor(b.getForeground());

          // Underlines the mnemonic character, if there is one, at the computed baseline.
          BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, b.getDisplayedMnemonicIndex(), x, y);

       }

    }//end paint()


    /**
     * Returning the preferred size for both minimum and maximum keeps layouts from squeezing or
     * stretching the button.
     */
    public Dimension getMinimumSize(JComponent c) {

       return getPreferredSize(c);

    }//end getMinimumSize()


    public Dimension getMaximumSize(JComponent c) {

       return getPreferredSize(c);

    }//end getMaximumSize()


    /**
     * Starts from the floor size and grows it to fit text, icon and padding. For example, text 40
     * wide and 15 high with no icon, outside a toolbar, needs 40 + 20 by 15 + 2. The 83 by 18
     * floor therefore holds, and the border insets are added at the end.
     */
    public Dimension getPreferredSize(JComponent c) {

       boolean inToolBar = c.getParent() instanceof JToolBar;
       AbstractButton b = (AbstractButton)c;
       Dimension d = new Dimension(inToolBar ? toolBarDim : min);

       String text = b.getText();
       Icon iconIO = b.getIcon();
       int contentWidth, contentHeight, horzPad, vertPad = 0;
       int w = 0;
       int h = 0;
       int iw = 0;
       int ih = 0;

       horzPad = buttonHorzPadding * 2;
       vertPad = buttonVertPadding * 2;

       if (text != null && !text.equals("")) {

          FontMetrics fms = c.getFontMetrics(c.getFont());

          // textIconGap counts only when an icon shares the button with text.
          w = fms.stringWidth(text) + (iconIO != null ? textIconGap : 0);
          h = fms.getHeight();

       }

       if (iconIO != null) {

          iw = iconIO.getIconWidth();
          ih = iconIO.getIconHeight();

          // With text, the side padding drops to one and a half times buttonHorzPadding, 15 by
          // default. An icon alone replaces the floor with the icon's own size and single padding,
          // so a 16 by 16 icon gives 26 by 20 before insets.
          if (text != null && !text.equals(""))
             horzPad = (buttonHorzPadding * 2) - buttonHorzPadding / 2;

          else {
             d.setSize(iw, ih);
             horzPad = buttonHorzPadding;
          }

          vertPad = toolBarButtonPadding;

          // In a toolbar the icon gets 4 pixels on each side, with a floor of 24 by 24, and an
          // icon-only button adds no further padding, so a 16 pixel icon stays 24 by 24.
          if (inToolBar) {

             d.setSize(Math.max(toolBarDim.width,iw + (toolBarButtonPadding * 2)),Math.max(toolBarDim.height,ih + (toolBarButtonPadding * 2)));

             if (text == null || text.equals("")) {
                horzPad = 0;
                vertPad = 0;
             }
          }

       }//end if (iconIO != null)

       // In a vertical toolbar the button widens to at least the toolbar's width less 7.
       if (inToolBar && ((JToolBar)c.getParent()).getOrientation() == JToolBar.VERTICAL)
          d.width = Math.max(d.width,c.getParent().getWidth() - 7);

       contentWidth = iw + w + horzPad;
       contentHeight = Math.max(ih, h) + vertPad;

       if (d.width < contentWidth)
           d.width = contentWidth;

       if (d.height < contentHeight)
           d.height = contentHeight;

       if (!inToolBar) {

          Insets i = myborder.getBorderInsets(c);
          d.setSize(d.width + i.left + i.right,d.height + i.top + i.bottom);

       }
       else {
          // Sizing a toolbar button also swaps in an empty border, wrapped as a UI resource, so a
          // size query changes the border. The instanceof check keeps this from repeating once the
          // border is in place.
          if (!(c.getBorder() instanceof HPBorders.EmptyBorder))
             c.setBorder(new BorderUIResource(new HPBorders.EmptyBorder()));
       }

       return d;

    }//end getPreferredSize()


    public void mouseClicked(MouseEvent e) {

		//don't do anything here!

	}//end mouseClicked()


   /**
    * Sets the pressed flag that update reads to choose the down colours, then repaints.
    */
   public void mousePressed(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JButton)c).getModel();

      bm.setPressed(true);
      c.repaint();

   }//end mousePressed()


   public void mouseReleased(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JButton)c).getModel();

      bm.setPressed(false);
      c.repaint();

   }//end mouseReleased()


	/**
	 * The rollover flag selects the over colours in update.
	 */
	public void mouseEntered(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JButton)c).getModel();

      bm.setRollover(true);
      c.repaint();

   }//end mouseEntered()


   public void mouseExited(MouseEvent e) {

      JComponent c = (JComponent)e.getComponent();
      ButtonModel bm = ((JButton)c).getModel();

      bm.setRollover(false);
      c.repaint();

	}//end mouseExited()


   /**
    * Repaints so that update can switch between the focus colours and the resting colours.
    */
   public void focusGained(FocusEvent e) {

      JComponent c = (JComponent)e.getComponent();
      c.repaint();

   }//end focusGained()


   public void focusLost(FocusEvent e) {

      JComponent c = (JComponent)e.getComponent();
      c.repaint();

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

}//end class HPButtonUI
