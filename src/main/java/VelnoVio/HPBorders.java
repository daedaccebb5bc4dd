/*
 * Supplies the Swing Border implementations for a custom look and feel. Each pairs the insets it
 * reserves with the lines and fills it paints in paintBorder. Most colors come from a
 * VelnoVioTheme object stored in UIManager under "VelnoVioTheme"; the others come from a "color3D"
 * client property, the component's own foreground and background, or UIManager table-header keys.
 * Both 3D borders share two static members: the depth dimension read from UIManager when the class
 * loads, and one HPGraphicsUtilities whose depth field is set before each draw. The popup and
 * scroll-bar borders look at the invoker or parent so their insets match the edges they paint.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/**
 * dim3D is read from the UIManager "3D" key only once, at class initialisation, so the key must be
 * set before this class is first used; later changes to that key are not seen.
 */
public class HPBorders
{
   //Instantiate global objects
   static private Dimension dim3D = UIManager.getDimension("3D");
   /**
    * One instance is shared by every 3D border. Its depth field is reassigned on each paint, so
    * all callers see the most recently assigned depth.
    */
   static private HPGraphicsUtilities graphicsUtilities = new HPGraphicsUtilities();

   /**
    * Inner class for Formatting 3D buttons.
    */
   public static class ThreeDBorder implements Border
   {
     /**
      * Space is reserved only on the bottom and right, sized by the depth truncated to int; a
      * depth of 4x3 gives Insets(0,0,3,4).
      */
     public Insets getBorderInsets(Component c)
     {
         return new Insets(0,0,(int)(dim3D.getHeight()),(int)(dim3D.getWidth()));
     }

     public boolean isBorderOpaque()
     {
         return true;
     }

    /**
     * The component must be a JComponent because of the cast. A "color3D" client property
     * overrides the theme's default 3D color.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        //Extract the color3D property from the component.
      Color color3D=(Color)(((JComponent)c).getClientProperty("color3D"));
        //If null then set it to themeDefault 3D color.
        if(color3D==null)
            color3D = ((VelnoVioTheme)(UIManager.get("VelnoVioTheme"))).getThemeDefault3D();

        //Using the HPGraphicsUtilities library we draw the 3D sides.
        graphicsUtilities.depth=dim3D;
        // The right strip starts one pixel below the top and stops where the bottom strip begins.
        // With w=100, h=30 and depth 4x3 it is drawn at x=96, y=1, width 4, height 26.
        graphicsUtilities.draw3DSide(g,(x+w-(int)(dim3D.getWidth())), (y+1), (int)(dim3D.getWidth()), (h-1-(int)(dim3D.getHeight())), color3D);
        // The bottom strip starts one pixel in from the left and spans the rest of the width. With
        // the same numbers it is drawn at x=1, y=27, width 99, height 3.
        graphicsUtilities.draw3DSide(g,(x+1),(y+h-(int)(dim3D.getHeight())), (w-1), (int)(dim3D.getHeight()), color3D);
    }
  }

  /**
   * Inner class for Formatting 3D buttons.
   */
  public static class ThreeDBorder2 implements Border
  {
    public Insets getBorderInsets(Component c)
    {
      return new Insets(0,0,(int)(dim3D.getHeight()),(int)(dim3D.getWidth()));
    }

    public boolean isBorderOpaque()
    {
      return true;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
      //Extract the color3D property from the component.
      Color color3D = (Color)(((JComponent)c).getClientProperty("color3D"));

      //If null then set it to themeDefault 3D color.
      if(color3D==null)
        color3D = ((VelnoVioTheme) (UIManager.get("VelnoVioTheme"))).getThemeDefault3D();

      //Using the HPGraphicsUtilities library we draw the 3D sides.
      graphicsUtilities.depth=dim3D;
      graphicsUtilities.draw3DSide(g,(x+w-(int)(dim3D.getWidth())), (y+1), (int)(dim3D.getWidth()), (h-1-(int)(dim3D.getHeight())), color3D);
      // Unlike ThreeDBorder, the bottom strip is one pixel shorter, and draw3DSide is called
      // through the overload that takes an extra false argument.
      graphicsUtilities.draw3DSide(g,(x+1),(y+h-(int)(dim3D.getHeight())), (w-1), (int)(dim3D.getHeight())-1, color3D,false);
    }
  }

    /**
    * Inner class for an empty border.
    */
    public static class EmptyBorder implements Border
    {
        /**
         * Reserves no space, and paintBorder below draws nothing.
         */
        public Insets getBorderInsets(Component c)
        {
            return new Insets(0,0,0,0);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
        }
    }

    /**
    * Inner class for formatting popup menus.
    */
    public static class PopupBorder implements Border
    {
        /**
         * The component must be a JPopupMenu. Popups opened from a JMenu or JComboBox get a
         * one-pixel frame. Any other popup gets an extra pixel on the bottom and right for the
         * shadow lines that paintBorder draws.
         */
        public Insets getBorderInsets(Component c)
        {
            JPopupMenu popupMenu = (JPopupMenu)c;

            if (popupMenu.getInvoker() instanceof JMenu)
            {
                return new Insets(1,1,1,1);
            }
            else
            {
                if (popupMenu.getInvoker() instanceof JComboBox)
                    return new Insets(1,1,1,1);
                else
                    return new Insets(1,1,2,2);
            }
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            //Extract the theme object.
            VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));

            //Get a handle on the popup menu
            JPopupMenu popupMenu = (JPopupMenu) c;

            if (popupMenu.getInvoker() instanceof JMenu)
            {
                g.setColor(theme.getThemeColor());
                g.drawRect(0,0,w-1,h-1);
            }
            else
            {
                if (popupMenu.getInvoker() instanceof JComboBox)
                {
                    g.setColor(theme.getThemeDefault());
                    g.drawRect(0,0,w-1,h-1);
                }
                else
                {
                    g.setColor(theme.getNeutralDark());
                    // The outer rectangle stops one pixel short so the last row and column stay
                    // free for the shadow. For w=50, h=20 the rectangle spans 0..48 by 0..18, and
                    // the shadow lines sit at y=19 and x=49.
                    g.drawRect(0,0,w-2,h-2);

                    g.setColor(theme.getNeutralMediumDark());
                    g.drawLine(0,h-1,w-1,h-1);

                    g.drawLine(w-1,0,w-1,h-1);
                }
            }
        }
    }

    /**
    * Inner class for formatting text components.
    */
    public static class TextBorder implements Border
    {
        public Insets getBorderInsets(Component c)
        {
            // Two pixels top and bottom leave room for the two nested rectangles painted below.
            return new Insets(2,5,2,5);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        /**
         * Draws two nested one-pixel rings: the outer one at the edge, the inner one covering
         * pixels 1..w-2. Focus changes only the colors. A disabled component gets just the inner
         * ring, so its outer pixel row is left unpainted.
         */
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            //Extract the theme object.
            VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));

            if (c.isEnabled())
            {
                if (c.isFocusOwner())
                {
                    g.setColor(theme.getNeutralMediumLight());
                    g.drawRect(0,0,w-1,h-1);

                    g.setColor(theme.getThemeFocus());
                    g.drawRect(1,1,w-3,h-3);
                }
                else
                {
                    g.setColor(theme.getNeutralLight());
                    g.drawRect(0,0,w-1,h-1);

                    g.setColor(theme.getThemeDefault());
                    g.drawRect(1,1,w-3,h-3);
                }
            }
            else
            {
                g.setColor(theme.getNeutralMedium());
                g.drawRect(1,1,w-3,h-3);
            }
        }
    }

    /**
    * Inner class for formatting the text editors of combo boxes and spinners.
    */
    public static class ComboTextBorder implements Border
    {
        public Insets getBorderInsets(Component c)
        {
            return new Insets(2,5,2,5);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            //Extract the theme object.
            VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));
            // border stays 1, so each height expression below is one pixel taller than its literal
            // suggests.
            boolean enabled=false;
            int border = 1;

            // The enabled state is taken from the editor itself inside a spinner, or from its
            // combo box parent. In any other case it comes from the grandparent, so a parent is
            // always needed and, in that last case, a grandparent too.
            if (c.getParent() instanceof JSpinner)
            {
                enabled = c.isEnabled();
            }
            else
            {
                if (c.getParent() instanceof JComboBox)
                {
                    enabled = c.getParent().isEnabled();
                }
                else
                {
                    enabled = c.getParent().getParent().isEnabled();
                }
            }

            if (enabled)
            {
                if (c.isFocusOwner())
                {
                    g.setColor(theme.getNeutralMediumLight());
                    // Widths use w rather than w-1, so the right edge of this rectangle lands at
                    // x=w, one column past the last pixel. With h=24 the outer ring spans rows
                    // 0..23 and the inner ring rows 1..22.
                    g.drawRect(0,0,w,h-2+border);

                    g.setColor(theme.getThemeFocus());
                    g.drawRect(1,1,w,h-4+border);
                }
                else
                {
                    g.setColor(theme.getNeutralLight());
                    g.drawRect(0,0,w,h-2+border);

                    g.setColor(theme.getThemeDefault());
                    // Only this inner rectangle uses w-2, putting its right edge at x=w-1.
                    g.drawRect(1,1,w-2,h-4+border);
                }
            }
            else
            {
                g.setColor(theme.getNeutralMedium());
                g.drawRect(1,1,w,h-4+border);
            }
        }
    }

    /**
    * Inner class for formatting tool bars.
    */
    public static class ToolBarBorder implements Border
    {
        /**
         * A floatable bar reserves ten pixels for the grip: at the top when vertical, at the left
         * when horizontal. Every bar keeps three pixels at the bottom and one at the right for the
         * lines painted below.
         */
        public Insets getBorderInsets(Component c)
        {
            if (((JToolBar) c).isFloatable()==true)
            {
                if (((JToolBar) c).getOrientation()==JToolBar.VERTICAL)
                {
                    return new Insets(10,0,3,1);
                }
                else
                {
                    return new Insets(0,10,3,1);
                }
            }

            return new Insets(0,0,3,1);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            // The foreground color draws a one-pixel right line that stops above a three-pixel
            // bottom bar filling the bottom inset.
            g.setColor(c.getForeground());
            g.drawLine(w-1,0,w-1,h-4);
            g.fillRect(0,h-3,w,3);

            if (((JToolBar) c).isFloatable()==true)
            {
                if (((JToolBar) c).getOrientation()==JToolBar.VERTICAL)
                {
                    g.setColor(c.getBackground());
                    // The grip area is cleared to the background first so the dots are drawn on a
                    // plain strip.
                    g.fillRect(0,0,w-1,10);

                    g.setColor(c.getForeground());

                    // Two rows of dots at y=4 and y=6, one every two pixels from x=7 while z<w-15.
                    // For w=40, z runs 0..24, giving 13 dots per row at x=7..31.
                    for (int z=0; z<w-15; z+=2)
                    {
                        g.drawLine(7+z,4,7+z,4);
                        g.drawLine(7+z,6,7+z,6);
                    }
                }
                else
                {
                    g.setColor(c.getBackground());
                    g.fillRect(0,0,10,h-3);

                    g.setColor(c.getForeground());

                    // Two fixed columns of dots at x=3 and x=5. z runs 0..12, giving 7 dots per
                    // column at y=6..18, whatever the bar's height.
                    for(int z=0; z<14; z+=2)
                    {
                        g.drawLine(3,6+z,3,6+z);
                        g.drawLine(5,6+z,5,6+z);
                    }
                }
            }
        }
    }

    /**
    * Inner class for formatting table headers.
    */
    public static class TableHeaderBorder implements Border
    {
        public Insets getBorderInsets(Component c)
        {
            return new Insets(1,5,1,1);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        //Paint the border
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            // The highlight color goes on the top and left edges and the shadow color on the
            // bottom and right, giving a raised look.
            g.setColor(UIManager.getColor("TableHeader.borderHighlight"));
            g.drawLine(0,0,w-1,0);
            g.drawLine(0,1,0,h-1);

            g.setColor(UIManager.getColor("TableHeader.borderShadow"));
            g.drawLine(0,h-1,w-1,h-1);
            g.drawLine(w-1,0,w-1,h-1);
        }
    }

    /**
    * Inner class for formatting scroll bars.
    */
    public static class ScrollBarBorder implements Border
    {
        /**
         * These fields hold the last bar, pane and perpendicular bar handled by this border. Both
         * methods overwrite them on every call, so one instance shared by several bars keeps only
         * the most recent.
         */
        JScrollPane scrollPane;
        JScrollBar scrollBar;
        JScrollBar perpendicularScrollBar;

        /**
         * Each side starts at one pixel. The side facing the content (left for vertical, top for
         * horizontal) gains one. The far end gains one when the perpendicular bar has a nonzero
         * size, and the near end gains one when a header exists. A vertical bar with a visible
         * horizontal bar and a column header gets Insets(2,2,2,1). If either cast fails, the
         * exception is swallowed before any increment, and the result is 1 on every side.
         */
        public Insets getBorderInsets(Component c)
        {
            int leftBorder=1;
            int rightBorder=1;
            int topBorder=1;
            int bottomBorder=1;

            try
            {
                scrollBar=(JScrollBar)c;
                scrollPane=(JScrollPane)c.getParent();

                if(scrollBar.getOrientation()==JScrollBar.VERTICAL)
                {
                    leftBorder++;
                    perpendicularScrollBar=scrollPane.getHorizontalScrollBar();

                    if (perpendicularScrollBar!=null && perpendicularScrollBar.getHeight()>0)
                        bottomBorder++;

                    if (scrollPane.getColumnHeader()!=null)
                        topBorder++;
                }
                else
                {
                    topBorder++;
                    perpendicularScrollBar=scrollPane.getVerticalScrollBar();

                    if (perpendicularScrollBar!=null && perpendicularScrollBar.getWidth()>0)
                        rightBorder++;

                    if (scrollPane.getRowHeader()!=null)
                        leftBorder++;
                }
            }
            catch(Exception e)
            {
            }

            return new Insets(topBorder,leftBorder,bottomBorder,rightBorder);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        //Paint the border
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            try
            {
                //Extract the theme object.
                VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));

                scrollBar=(JScrollBar)c;
                scrollPane=(JScrollPane)c.getParent();

                g.setColor(theme.getWhite());
                // The white rectangle is offset by one pixel, so it reaches x=w and y=h, and the
                // medium lines drawn next cover column and row zero.
                g.drawRect(1,1,w-1,h-1);

                g.setColor(theme.getNeutralMedium());

                if (scrollBar.getOrientation()==JScrollBar.VERTICAL)
                {
                    g.drawLine(0,0,0,h);

                    perpendicularScrollBar=scrollPane.getHorizontalScrollBar();

                    if (perpendicularScrollBar!=null && perpendicularScrollBar.getHeight()>0)
                        g.drawLine(0,h-1,w,h-1);

                    if (scrollPane.getColumnHeader()!=null)
                        g.drawLine(0,0,w,0);
                }
                else
                {
                    g.drawLine(0,0,w,0);

                    perpendicularScrollBar=scrollPane.getVerticalScrollBar();

                    if (perpendicularScrollBar!=null && perpendicularScrollBar.getWidth()>0)
                        g.drawLine(w-1,0,w-1,h);

                    if (scrollPane.getRowHeader()!=null)
                        g.drawLine(0,0,0,h);
                }
            }
            catch(Exception e) {}
        }
    }

    /**
    * Inner class for formatting split panes.
    */
    public static class SplitPaneBorder implements Border
    {
        /**
         * Seven pixels on every side exactly fit the layered rings painted below.
         */
        public Insets getBorderInsets(Component c)
        {
            return new Insets(7,7,7,7);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        //Paint the border
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            //Extract the theme object.
            VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));

            // The layers from the outside in: a medium ring at pixel 0, a four-pixel light band
            // over pixels 1..4, a light ring at 5 and a medium ring at 6. The content therefore
            // starts right after pixel 6, matching the insets of 7.
            g.setColor(theme.getNeutralMedium());
            g.drawRect(0,0,w-1,h-1);

            g.setColor(theme.getNeutralMediumLight());
            g.fillRect(1,1,w-2,4);
            g.fillRect(1,h-5,w-2,4);
            g.fillRect(1,5,4,h-10);
            g.fillRect(w-5,5,4,h-10);

            g.setColor(theme.getNeutralLight());
            g.drawRect(5,5,w-11,h-11);

            g.setColor(theme.getNeutralMedium());
            g.drawRect(6,6,w-13,h-13);
        }
    }

    /**
    * Inner class for formatting frames.
    */
    public static class FrameBorder implements Border
    {
        /**
         * These insets match the fill widths in paintBorder: 3 at the top, 6 at the left, 5 at the
         * right and 5 at the bottom.
         */
        public Insets getBorderInsets(Component c)
        {
            return new Insets(3,6,5,5);
        }

        public boolean isBorderOpaque()
        {
            return true;
        }

        //Paint the border
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
        {
            try
            {
                //Extract the theme object.
                VelnoVioTheme theme = (VelnoVioTheme)(UIManager.get("VelnoVioTheme"));

                //Define default frame colors.
                ColorUIResource inActiveColor = theme.getThemeColor();
                // The defaults are kept for components that are neither internal frames nor direct
                // children of a Window. They match the selected or active colors.
                ColorUIResource activeColor = theme.getThemeDefault();

                //If the component is an internal frame, then we adjust the colors to its selection state.
                if (c instanceof JInternalFrame)
                {
                    if (((JInternalFrame) c).isSelected()==true)
                    {
                        inActiveColor=theme.getThemeColor();
                        activeColor=theme.getThemeDefault();
                    }
                    else
                    {
                        inActiveColor=theme.getThemeDisabled();
                        activeColor=theme.getNeutralLight();
                    }
                }
                else
                {
                    //Here we check to see if the top frame is active or not.
                    if (c.getParent() instanceof Window)
                    {
                        if (((Window) c.getParent()).isActive()==true)
                        {
                            inActiveColor=theme.getThemeColor();
                            activeColor=theme.getThemeDefault();
                        }
                        else
                        {
                            inActiveColor=theme.getThemeDisabled();
                            activeColor=theme.getNeutralLight();
                        }
                    }
                }

                // The fill color covers the reserved inset area on each side. It switches to the
                // disabled color when the internal frame is not selected or the parent window is
                // not active.
                g.setColor(inActiveColor);
                g.fillRect(0,0,w,3);
                g.fillRect(0,3,6,h-5);
                g.fillRect(w-5,3,5,h-5);
                g.fillRect(0,h-5,w,5);

                // A one-pixel line in the second color runs along the top and left edges, over the
                // fill. Any exception in this method is swallowed, so a missing theme leaves the
                // border unpainted.
                g.setColor(activeColor);
                g.drawLine(0,0,w,0);
                g.drawLine(0,1,0,h);
            }
            catch(Exception e) {}
        }
    }
}
