/*
 * Paints toolbar separators as a two-pixel etched line, a shadow line with a highlight line next
 * to it, over the toolbar's background. The separator size and both colours come from UIManager in
 * installDefaults.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSeparatorUI;

public class HPToolBarSeparatorUI extends BasicSeparatorUI
{
protected Color highlight=null;
protected Color shadow=null;

public static ComponentUI createUI (JComponent c)
{
return new HPToolBarSeparatorUI();
} 


/**
 * Assumes s is a JToolBar.Separator; any other JSeparator makes the cast fail.
 */
protected void installDefaults (JSeparator s)
{
Dimension size = UIManager.getDimension("ToolBar.separatorSize");
((JToolBar.Separator)s).setSeparatorSize (size);
highlight=UIManager.getColor ("ToolBar.separatorHighlight");
shadow=UIManager.getColor ("ToolBar.separatorShadow");
}


public void paint (Graphics g, JComponent c)
{
Dimension dim=c.getSize();
// Line length comes from the parent toolbar's size, so the parent must be a JToolBar.
Dimension parent=((JToolBar)c.getParent()).getSize();
if (((JToolBar.Separator)c).getOrientation() == 
		SwingConstants.VERTICAL) // vertical
  {
  // xbase is one pixel left of centre, so the shadow and highlight pair straddles the middle, for
  // example columns 4 and 5 for a width of 10.
  int clipHeight=parent.height-6, xbase=Math.round(dim.width/2)-1;
  // Clip and lines start at y = -6 and reach parent height minus 6.
  g.setClip (0, -6, dim.width, clipHeight);
  g.setColor (c.getParent().getBackground());
  g.fillRect (0, -6, dim.width, clipHeight);
  g.setColor (shadow);
  g.drawLine (xbase, -6, xbase, clipHeight);			
  g.setColor (highlight);
  g.drawLine (xbase+1, -6, xbase+1, clipHeight);
  }
else // horizontal
  {
  // Horizontal separators span the toolbar width minus 3, with the pair placed around the vertical
  // centre.
  int clipWidth=parent.width-3, ybase=Math.round(dim.height/2)-1;
  g.setClip (0, 0, clipWidth, dim.height);
  g.setColor (c.getParent().getBackground());
  g.fillRect (0, 0, clipWidth, dim.height);
  g.setColor (shadow);
  g.drawLine (0, ybase, clipWidth, ybase);
  g.setColor (highlight);
  g.drawLine (0, ybase+1, clipWidth, ybase+1);
  }
}


}
