/*
 * Paints toggle buttons in two styles, one for buttons placed directly in a JToolBar and one for
 * all other buttons. installUI reads the colours, font, border and gap from UIManager and
 * registers this object as mouse, focus and key listener on the button. The mouse handlers set the
 * model's pressed and rollover flags and repaint. update then turns those flags into foreground
 * and background colours before paint draws the icon and text. getPreferredSize computes one fixed
 * size that the minimum and maximum sizes also return.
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
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class HPToggleButtonUI extends BasicToggleButtonUI
								   implements MouseListener,FocusListener,KeyListener
{
/**
 * Filled by installUI from UIManager keys; a key missing from the defaults leaves its field null.
 */
protected Color mybackground=null, myforeground=null, disabledforeground=null;
protected Color themeDefault=null, themeDefault3D=null, 
				themeOver=null, themeOver3D=null, 
				themeDown=null, themeDown3D=null, 
				themeDisabled=null, themeDisabled3D=null,
				themeFocus=null, themeFocus3D=null;
protected Color toolBarOver=null, toolBarDown=null, toolText=null;
protected Border myborder=null;
protected Font myfont=null;
protected int textIconGap=0;
/**
 * Starting sizes for getPreferredSize: 83x18 for ordinary buttons and 24x24 for toolbar buttons,
 * grown only when content needs more room.
 */
protected static final Dimension min=new Dimension (83,18),
								 toolBarDim=new Dimension (24,24);
protected final int buttonHorzPadding=10, buttonVertPadding=1, 
					toolBarButtonPadding=4;

    
public static ComponentUI createUI (JComponent c)
{
return new HPToggleButtonUI ();
}


/**
 * Each installUI registers this instance as a listener on c, and uninstallUI removes it again, so
 * the two calls must stay paired.
 */
public void installUI (JComponent c)
{
super.installUI (c);
mybackground = UIManager.getColor ("ToggleButton.background");
myforeground = UIManager.getColor ("ToggleButton.foreground");
disabledforeground = UIManager.getColor ("Button.disabledforeground");
themeDefault = UIManager.getColor ("ToggleButton.default");
themeDefault3D = UIManager.getColor ("ToggleButton.default3D");
themeOver = UIManager.getColor ("ToggleButton.over");
themeOver3D = UIManager.getColor ("ToggleButton.over3D");
themeDown = UIManager.getColor ("ToggleButton.down");
themeDown3D = UIManager.getColor ("ToggleButton.down3D");
themeDisabled = UIManager.getColor ("ToggleButton.disabled");
themeDisabled3D = UIManager.getColor ("ToggleButton.disabled3D");
themeFocus = UIManager.getColor ("Button.focus");
themeFocus3D = UIManager.getColor ("Button.focus3D");
toolBarOver = UIManager.getColor ("ToolBar.over");
toolBarDown = UIManager.getColor ("ToolBar.down");
toolText = UIManager.getColor ("ToolBar.text");
myfont = UIManager.getFont ("ToggleButton.font");
myborder = UIManager.getBorder ("ToggleButton.border");
textIconGap = UIManager.getInt ("ToggleButton.textIconGap");
c.addMouseListener (this);
c.addFocusListener (this);
c.addKeyListener (this);
}


public void uninstallUI (JComponent c)
{
super.uninstallUI (c);
c.removeMouseListener (this);
c.removeFocusListener (this);
c.removeKeyListener (this);
}


/**
 * Clears the whole button with the parent's background, sets colours from the model state, then
 * paints; the parent must not be null.
 */
public void update (Graphics g, JComponent c)
{
g.setColor (c.getParent().getBackground());
g.fillRect (0, 0, c.getWidth(), c.getHeight());
ButtonModel model = ((JToggleButton)c).getModel();
if (model.isEnabled()) // enabled
  {
  if (c.getParent() instanceof JToolBar) // toolbar button
    {
    // Rollover without press is tested first, so hovering over a selected button shows the over
    // colour, and the down colour returns once the pointer leaves.
    if (model.isRollover() && !(model.isPressed()))
      {
      c.setForeground (toolText);
      c.setBackground (toolBarOver);
      }
    else if (model.isSelected() || model.isPressed())
      {
      c.setForeground (myforeground);
      c.setBackground (toolBarDown);
      }
    else
      {
      c.setForeground (toolText);
      c.setBackground (c.getParent().getBackground());
      }
    }
  else // normal button
    {
    c.setForeground (myforeground);
    if (model.isRollover() && !(model.isPressed()))
      {
      c.setBackground (themeOver);
      // Each ordinary-button branch pairs a background with a matching 3D shade stored as the
      // client property color3D, so other code reading that property sees the same state.
      c.putClientProperty ("color3D", themeOver3D);
      }
    else if (model.isSelected() || model.isPressed())
      {
      c.setBackground (themeDown);
      c.putClientProperty ("color3D", themeDown3D);
      }
    else
      {
      c.setBackground (themeDefault);
      c.putClientProperty ("color3D", themeDefault3D);
      }
    }
  }
else // disabled
  {
  c.setForeground (disabledforeground);
  c.setBackground (themeDisabled);
  c.putClientProperty ("color3D", themeDisabled3D);
  }
paint (g, c);
}


public void paint (Graphics g, JComponent c)
{
AbstractButton b = (AbstractButton)c;
Dimension size=b.getSize();
// Toolbar buttons use their full size, while other buttons shrink the painted area by myborder's
// insets.
boolean toolbarButton = c.getParent() instanceof JToolBar;
if (!toolbarButton)
  {
  Insets borderInsets = myborder.getBorderInsets (c);
  size.setSize (size.width-borderInsets.left-borderInsets.right,
								size.height-borderInsets.top-borderInsets.bottom);			
  }
g.setColor (b.getBackground()); // background
g.fillRect (0, 0, size.width, size.height);
String text = b.getText();
Icon icon = b.getIcon();
if (icon != null) // has icon
  {
  int ybase = size.height/2-icon.getIconHeight()/2;
  int xbase = size.width/2-icon.getIconWidth()/2;
  // An icon is centred only when the button has no text and is not in a toolbar; otherwise it
  // starts 4 pixels in on toolbars and 5 pixels in elsewhere.
  if (toolbarButton || (text != null)&&!(text.equals("")))
    xbase =  toolbarButton ? 
		toolBarButtonPadding : buttonHorzPadding/2;
  Point iconOrigin=new Point (xbase, ybase);
  // The Rectangle has zero size and is used only for its origin.
  paintIcon (g, c, new Rectangle (iconOrigin));
  }
if (text != null && !(text.equals(""))) // has text
  {
  g.setFont(c.getFont());
  FontMetrics fm = g.getFontMetrics ();
  int textWidth = fm.stringWidth (text);
  // Text follows the icon at 5 + icon width + textIconGap, for example 5 + 16 + 4 = 25 for a
  // 16-pixel icon with a gap of 4.
  int xbase = icon == null ? 
	(size.width-textWidth)/2 : // no icon
	buttonHorzPadding/2+icon.getIconWidth()+textIconGap; // icon
  // Three quarters of the ascent is used to centre the text vertically: with ascent 12 and height
  // 18, textAscent is 9 and the baseline is (18 + 9) / 2 = 13.
  int textAscent = (int)Math.round(fm.getAscent()*0.75);
  int ybase = (size.height+textAscent)/2;
  g.setColor (b.getForeground());
  g.drawString (text, xbase, ybase);
  }
}


/**
 * Minimum and maximum both return the preferred size, which fixes the button at one size in any
 * layout.
 */
public Dimension getMinimumSize (JComponent c)
{
return getPreferredSize (c);
}


public Dimension getMaximumSize (JComponent c)
{
return getPreferredSize (c);
}


/**
 * Starts from the default size for the context and grows it to fit the text, the icon and the
 * padding. Example: for text 60 pixels wide, a 16x16 icon and a gap of 4, the width is 16 + 64 +
 * 15 = 95, which beats 83.
 */
public Dimension getPreferredSize (JComponent c)
{
boolean toolbarButton = c.getParent() instanceof JToolBar;
AbstractButton b = (AbstractButton)c;
Dimension dim = new Dimension (toolbarButton ? 
							toolBarDim : min);	
String text = b.getText();
Icon icon = b.getIcon();
int textHeight=0, textWidth=0, 
	iconHeight=0, iconWidth=0,
	horzpad=2*buttonHorzPadding, vertpad=2*buttonVertPadding;
if (text != null && !(text.equals(""))) // has text
  {
  FontMetrics fm = c.getFontMetrics (c.getFont());
  textWidth = fm.stringWidth (text);
  // The text-icon gap counts only when both text and an icon are present.
  textWidth += icon != null ? textIconGap : 0; 
  textHeight = fm.getHeight();
  }
if (icon != null) // has an icon
  {
  iconWidth = icon.getIconWidth();
  iconHeight = icon.getIconHeight();	
  if (text != null && !(text.equals(""))) // has text
    horzpad=3*buttonHorzPadding/2; // set to 15
  else // icon only
    {
    // An icon-only button drops the 83x18 minimum and starts from the icon's own size.
    dim.setSize (iconWidth, iconHeight);
    horzpad = buttonHorzPadding;
    }
  vertpad = 4*buttonVertPadding;
  if (toolbarButton) // toolbar button
    {
    // Toolbar buttons stay at least 24x24, or icon plus 4 pixels on each side if that is larger.
    int w=Math.max (toolBarDim.width, 
			    iconWidth+2*toolBarButtonPadding);
    int h=Math.max (toolBarDim.height, 
			    iconHeight+2*toolBarButtonPadding);
	dim.setSize (w, h);
    if (text == null || text.equals("")) // icon only
	  horzpad = vertpad = 0;
    }
  }
// In a vertical toolbar the button widens to the toolbar width minus 10, so all buttons there
// share one width.
if (toolbarButton && 
			((JToolBar)c.getParent()).getOrientation()==
							SwingConstants.VERTICAL)
  dim.width = Math.max(dim.width, 
			     c.getParent().getWidth()-10);
int totalWidth = iconWidth+textWidth+horzpad;
int totalHeight = Math.max(iconHeight, textHeight)+vertpad;	
if (dim.width < totalWidth) // can't fit text
  dim.width = totalWidth;
if (dim.height < totalHeight) // can't fit icon
  dim.height = totalHeight;
// Ordinary buttons add myborder's insets, which paint subtracts again. Toolbar buttons get an
// HPBorders.EmptyBorder instead, replaced only when another border is set, so repeated calls do
// not keep creating borders.
if (!toolbarButton) // dialog button
  {
  Insets borderInsets = myborder.getBorderInsets (c);
  dim.setSize (dim.width+borderInsets.left+borderInsets.right,
	  dim.height+borderInsets.top+borderInsets.bottom);
  }
else if (!(c.getBorder() instanceof HPBorders.EmptyBorder))
  c.setBorder(new BorderUIResource (new HPBorders.EmptyBorder()));
return dim;
}


public void mouseClicked (MouseEvent e)
{
}


/**
 * The pressed and rollover flags set by these handlers are what update reads to choose colours on
 * the next repaint.
 */
public void mousePressed (MouseEvent e)
{
JComponent c = (JComponent)e.getComponent();
((JToggleButton)c).getModel().setPressed (true);
c.repaint();
}


public void mouseReleased (MouseEvent e)
{
JComponent c = (JComponent)e.getComponent();
((JToggleButton)c).getModel().setPressed (false);
c.repaint();
}


public void mouseEntered (MouseEvent e)
{
JComponent c = (JComponent)e.getComponent();
((JToggleButton)c).getModel().setRollover (true);
c.repaint();
}


public void mouseExited (MouseEvent e)
{
JComponent c = (JComponent)e.getComponent();
((JToggleButton)c).getModel().setRollover (false);
c.repaint();
}


/**
 * Focus changes only trigger a repaint; the colour choice in update does not depend on focus.
 */
public void focusGained (FocusEvent e)
{
JComponent c = (JComponent)e.getComponent();
c.repaint();
}


public void focusLost (FocusEvent e)
{
JComponent c = (JComponent)e.getComponent();
c.repaint();
}


public void keyTyped (KeyEvent e)
{
}


public void keyPressed (KeyEvent e)
{
int key = e.getKeyCode();
if (key == KeyEvent.VK_ENTER
 || key == KeyEvent.VK_SPACE)
  {
  JComponent c = (JComponent)e.getComponent();
  }
}


public void keyReleased (KeyEvent e)
{
int key = e.getKeyCode();
if (key == KeyEvent.VK_ENTER
 || key == KeyEvent.VK_SPACE)
  {
  JComponent c = (JComponent)e.getComponent();
  }
}


}
