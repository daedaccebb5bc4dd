/*
 * Paints a JTabbedPane with colors read from UIManager, drawing each tab as a filled background
 * plus a border that paintTabBorder places against the strips paintTabBackground leaves uncovered.
 * installUI must run before painting, since every color field is null until it reads the
 * TabbedPane keys. The four paintContentBorder edge methods leave a gap in the content border
 * under the selected tab on the side where the tabs sit, and add short ticks lining up with that
 * tab's light border. Layout switches to scrolling tabs the first time a minimum size is asked
 * for, and tab sizes are raised to fixed minimums.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.View;

public class HPTabbedPaneUI extends BasicTabbedPaneUI {
  protected Color unselected;
  protected Color unselected3D;
  protected Color unselectedForeground;
  protected Color selectedLightBorder;
  protected Color selectedDarkBorder;
  protected Color disabled;
  protected Color disabled3D;
  protected Color disabledText;
  protected int tabWidth;
  /**
   * One static instance is shared by all tab panes, so its depth field is reassigned from this
   * instance's depth before each draw3DSide call.
   */
  private static HPGraphicsUtilities graphicsUtilities = new HPGraphicsUtilities();
  /**
   * Handed to the shared graphicsUtilities before each non-Mac draw of an unselected tab's side.
   */
  private Dimension depth = new Dimension(3, 2);
  /**
   * Per-instance flag so the scroll layout is forced only once; after that, minimum-size queries
   * no longer override a policy set through setLayout.
   */
  private boolean policySet = false;
  /**
   * True when the os.name system property contains "Mac"; it picks macSide over the shared utility
   * when painting unselected tab sides.
   */
  boolean mac = System.getProperty("os.name").indexOf("Mac") > -1;

  /**
   * Colors stay null until installUI reads them from UIManager.
   */
  public HPTabbedPaneUI() {
    unselected = null;
    unselected3D = null;
    unselectedForeground = null;
    selectedLightBorder = null;
    selectedDarkBorder = null;
    disabled = null;
    disabled3D = null;
    disabledText = null;
  }

  /**
   * Each call returns a new delegate, so policySet and the colors belong to one tab pane.
   */
  public static ComponentUI createUI(JComponent c) {
    return new HPTabbedPaneUI();
  }

  /**
   * Colors are read after super.installUI; a key missing from UIManager leaves its field null, and
   * a missing TabbedPane.tabWidth gives 0, which turns off the width minimum in calculateTabWidth.
   */
  public void installUI(JComponent c) {
    super.installUI(c);
    unselected = UIManager.getColor("TabbedPane.unselected");
    unselected3D = UIManager.getColor("TabbedPane.unselected3D");
    unselectedForeground = UIManager.getColor("TabbedPane.unselectedForeground");
    selectedLightBorder = UIManager.getColor("TabbedPane.selectedLightBorder");
    selectedDarkBorder = UIManager.getColor("TabbedPane.selectedDarkBorder");
    disabled = UIManager.getColor("TabbedPane.disabled");
    disabled3D = UIManager.getColor("TabbedPane.disabled3D");
    disabledText = UIManager.getColor("TabbedPane.disabledText");
    tabWidth = UIManager.getInt("TabbedPane.tabWidth");
  }

  /**
   * Uses tabPane, which is set only during super.installUI, so this must be called after
   * installation.
   */
  public void setLayout(int type) {
    tabPane.setTabLayoutPolicy(type);
  }

  // switch to scrolling tabs the first time the minimum size is asked for
  public Dimension getMinimumSize(JComponent c) {
    if (!policySet) {
      setLayout(JTabbedPane.SCROLL_TAB_LAYOUT);
      policySet = true;
    }
    return super.getMinimumSize(c);
  }

  // works w/ orientation
  protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
      boolean isSelected) {
    // Selected tabs are filled with the pane's own background color; unselected tabs use
    // unselected, or disabled when the tab is disabled.
    Color color;
    if (isSelected) {
      color = tabPane.getBackground();
    } else {
      color = tabPane.isEnabledAt(tabIndex) ? unselected : disabled;
    }

    g.setColor(color);
    // Each case leaves strips unfilled that paintTabBorder then covers. For TOP with x=0 and w=80,
    // an unselected tab fills columns 0 to 74 and the side drawn at x+w-5 starts at column 75; a
    // selected tab fills columns 0 to 77, and its dark right border is drawn over column 77.
    switch (tabPlacement) {
    case LEFT:
      if (isSelected) {
        g.fillRect(x, y, w, h - 2);
      } else {
        g.fillRect(x, y, w - 2, h - 2);
      }
      break;

    case BOTTOM:
      if (isSelected) {
        g.fillRect(x, y, w - 2, h);
      } else {
        // Unselected bottom tabs start two pixels lower, matching the shadow strip drawn from y+2
        // in paintTabBorder.
        g.fillRect(x, y + 2, w - 5, h - 2);
      }
      break;

    case RIGHT:
      if (isSelected) {
        g.fillRect(x, y, w, h - 2);
      } else {
        g.fillRect(x + 2, y, w - 5, h - 2);
      }
      break;

    case TOP:
    default:
      if (isSelected) {
        g.fillRect(x, y, w - 2, h);
      } else {
        g.fillRect(x, y, w - 5, h - 2);
      }
      break;
    }
  }

  protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
      boolean isSelected) {
    // Shadow color for unselected tabs; only RIGHT, TOP and BOTTOM use it, since an unselected
    // LEFT tab gets no border.
    Color shadow = tabPane.isEnabledAt(tabIndex) ? unselected3D : disabled3D;

    switch (tabPlacement) {
    case LEFT:
      if (isSelected) {
        // Selected tabs get a dark outer outline and a light line one pixel inside it on three
        // sides; the side facing the content is left open.
        g.setColor(selectedDarkBorder);
        g.drawLine(x, y, x, (y + h) - 3);
        g.drawLine(x + 1, y, w, y);
        g.drawLine(x + 1, (y + h) - 3, w, (y + h) - 3);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, y + 1, x + 1, (y + h) - 4);
        g.drawLine(x + 2, y + 1, w, y + 1);
        g.drawLine(x + 2, (y + h) - 4, w, (y + h) - 4);
      }
      break;

    case BOTTOM:
      if (isSelected) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, (y + h) - 1, (x + w) - 3, (y + h) - 1);
        g.drawLine(x, y, x, (y + h) - 2);
        g.drawLine((x + w) - 3, y, (x + w) - 3, (y + h) - 2);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, (y + h) - 2, (x + w) - 4, (y + h) - 2);
        g.drawLine(x + 1, y, x + 1, (y + h) - 3);
        g.drawLine((x + w) - 4, y, (x + w) - 4, (y + h) - 3);
      } else {
        g.setColor(shadow);
        // Three-pixel shadow strip right of the background fill: with x=0 and w=80 it covers
        // columns 75 to 77.
        g.fillRect((x + w) - 5, y + 2, 3, h - 2);
      }
      break;

    case RIGHT:
      if (isSelected) {
        g.setColor(selectedDarkBorder);
        g.drawLine((x + w) - 1, y, (x + w) - 1, (y + h) - 3);
        g.drawLine(x, y, (x + w) - 1, y);
        g.drawLine(x, (y + h) - 3, (x + w) - 1, (y + h) - 3);
        g.setColor(selectedLightBorder);
        g.drawLine((x + w) - 2, y + 1, (x + w) - 2, (y + h) - 4);
        g.drawLine(x, y + 1, (x + w) - 2, y + 1);
        g.drawLine(x, (y + h) - 4, (x + w) - 2, (y + h) - 4);
      } else {
        // Draws three columns from x+w-3, starting at rows y, y+1 and y+2 and all ending at y+h-3.
        if (mac) {
          macSide(g, x + w - 3, y, 3, y + h - 3, shadow);
        } else {
          graphicsUtilities.depth = depth;
          graphicsUtilities.draw3DSide(g, x + w - 3, y, 2, h - 3, shadow);
        }
      }
      break;

    case TOP:
    default:
      if (isSelected) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, y, (x + w) - 3, y);
        g.drawLine(x, y + 1, x, y + h);
        g.drawLine((x + w) - 3, y + 1, (x + w) - 3, (y + h) - 1);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, y + 1, (x + w) - 4, y + 1);
        g.drawLine(x + 1, y + 2, x + 1, y + h);
        g.drawLine((x + w) - 4, y + 2, (x + w) - 4, y + h);
      } else {
        if (mac) {
          // Top tabs put the side five pixels in from the right edge, the same offset as their w-5
          // background fill, so it abuts the fill.
          macSide(g, x + w - 5, y, 3, y + h - 3, shadow);
        } else {
          graphicsUtilities.depth = depth;
          graphicsUtilities.draw3DSide(g, x + w - 5, y, 2, h - 3, shadow);
        }
      }
      break;
    }
  }

  // draws x1 vertical lines, each starting one pixel lower than the last
  private void macSide(Graphics g, int x0, int y0, int x1, int y1, Color c) {
    g.setColor(c);

    for (int i = 0; i < x1; i++) {
      g.drawLine(x0 + i, y0 + i, x0 + i, y1);
    }
  }

  protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
    // Fills the inherited calcRect rather than allocating; selRect stays null when no tab is
    // selected, and the selectedIndex >= 0 check below guards every use.
    Rectangle selRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);

    // The gap is drawn only for top tabs whose selected tab ends within one pixel above the
    // content's top edge and whose left edge falls inside the content width; otherwise a plain
    // two-line edge is drawn.
    if (tabPlacement == TOP && selectedIndex >= 0 && selRect.y + selRect.height + 1 >= y && selRect.x >= x
        && selRect.x <= x + w) {
      // With index 0 no segment is drawn left of the selected tab.
      if (selectedIndex > 0) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, y, selRect.x, y);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, y + 1, selRect.x, y + 1);
      }

      // The right segment is skipped when the selected tab reaches past the content's right edge.
      if (selRect.x + selRect.width <= x + w) {
        // This branch already requires TOP, so add is always 10.
        int add = tabPlacement == TOP ? 10 : 0;
        g.setColor(selectedDarkBorder);
        // Starting at selRect.x+width-3 joins the line to the tab's dark right border column,
        // leaving the span under the tab open.
        g.drawLine(selRect.x + selRect.width - 3, y, w + add, y);
        g.setColor(selectedLightBorder);
        g.drawLine(selRect.x + selRect.width - 3, y + 1, (w - 1) + add, y + 1);
        // Two-pixel ticks at the tab's light border columns, x+1 and x+w-4 in paintTabBorder,
        // carry that light line down into the content edge.
        g.drawLine(selRect.x + 1, y, selRect.x + 1, y + 1);
        g.drawLine((selRect.x + selRect.width) - 4, y, (selRect.x + selRect.width) - 4, y + 1);
      }
    } else {
      g.setColor(selectedDarkBorder);
      g.drawLine(x, y, (x + w) - 1, y);
      g.setColor(selectedLightBorder);
      g.drawLine(x + 1, y + 1, (x + w) - 1, y + 1);
    }
  }

  protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w,
      int h) {
    // Mirrors the top edge for bottom tabs: a dark line on the last row, a light line one row
    // above, and the gap under the selected tab.
    Rectangle selRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);

    // selRect.y - 1 <= y+h checks that the tab starts within one pixel below the content's bottom
    // row.
    if (tabPlacement == BOTTOM && selectedIndex >= 0 && selRect.y - 1 <= y + h && selRect.x >= x && selRect.x <= x + w) {
      if (selectedIndex > 0) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, y + h - 1, selRect.x, y + h - 1);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, y + h - 2, selRect.x + 1, y + h - 2);
      }

      if (selRect.x + selRect.width <= x + w) {
        g.setColor(selectedDarkBorder);
        g.drawLine(selRect.x + selRect.width - 3, y + h - 1, x + w, y + h - 1);
        g.setColor(selectedLightBorder);
        g.drawLine(selRect.x + selRect.width - 3, y + h - 2, x + w - 1, y + h - 2);
        // Ticks match the bottom tab's light columns at x+1 and x+w-4.
        g.drawLine(selRect.x + 1, y + h - 1, selRect.x + 1, y + h - 2);
        g.drawLine((selRect.x + selRect.width) - 4, y + h - 1, (selRect.x + selRect.width) - 4, y + h - 2);
      }
    } else {
      g.setColor(selectedDarkBorder);
      g.drawLine(x, (y + h) - 1, (x + w) - 1, (y + h) - 1);
      g.setColor(selectedLightBorder);
      g.drawLine(x + 1, (y + h) - 2, (x + w) - 2, (y + h) - 2);
    }
  }

  protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w,
      int h) {
    // Left-edge version: the gap runs down the content's left column beside the selected tab.
    Rectangle selRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);

    if (tabPlacement == LEFT && selectedIndex >= 0 && selRect.x + selRect.width + 1 >= x && selRect.y >= y
        && selRect.y <= y + h) {
      if (selectedIndex > 0) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, y, x, selRect.y);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, y + 1, x + 1, selRect.y);
      }

      // The lower segment is drawn only when the tab ends at least two pixels above the content's
      // bottom.
      if (selRect.y + selRect.height <= y + h - 2) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x, (selRect.y + selRect.height) - 3, x, h);
        g.setColor(selectedLightBorder);
        g.drawLine(x + 1, (selRect.y + selRect.height) - 3, x + 1, h - 1);
        // Horizontal ticks line up with the left tab's light rows at y+1 and y+h-4 in
        // paintTabBorder.
        g.drawLine(x, selRect.y + 1, x + 1, selRect.y + 1);
        g.drawLine(x, (selRect.y + selRect.height) - 4, x + 1, (selRect.y + selRect.height) - 4);
      }
    } else {
      g.setColor(selectedDarkBorder);
      g.drawLine(x, y, x, (y + h) - 1);
      g.setColor(selectedLightBorder);
      g.drawLine(x + 1, y + 2, x + 1, (y + h) - 3);
    }
  }

  protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w,
      int h) {
    // Right-edge version, with the dark line on column x+w-1 and the light line on x+w-2.
    Rectangle selRect = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);

    if (tabPlacement == RIGHT && selectedIndex >= 0 && selRect.x - 1 <= x + w && selRect.y >= y && selRect.y <= y + h) {
      if (selectedIndex > 0) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x + w - 1, y, x + w - 1, selRect.y);
        g.setColor(selectedLightBorder);
        g.drawLine(x + w - 2, y + 1, x + w - 2, selRect.y);
      }

      if (selRect.y + selRect.height <= y + h - 2) {
        g.setColor(selectedDarkBorder);
        g.drawLine(x + w - 1, (selRect.y + selRect.height) - 3, x + w - 1, y + h);
        g.setColor(selectedLightBorder);
        g.drawLine(x + w - 2, (selRect.y + selRect.height) - 3, x + w - 2, y + h - 2);
        // Ticks match the right tab's light rows at y+1 and y+h-4.
        g.drawLine(x + w - 2, selRect.y + 1, x + w - 1, selRect.y + 1);
        g.drawLine(x + w - 2, (selRect.y + selRect.height) - 4, x + w - 1, (selRect.y + selRect.height) - 4);
      }
    } else {
      g.setColor(selectedDarkBorder);
      g.drawLine(x + w - 1, y + 1, x + w - 1, (y + h) - 2);
      g.setColor(selectedLightBorder);
      g.drawLine(x + w - 2, y + 2, x + w - 2, (y + h) - 3);
    }
  }

  /**
   * Empty override: no focus rectangle is painted on the focused tab.
   */
  protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle rects[], int tabIndex,
      Rectangle iconRect, Rectangle textRect, boolean isSelected) {
  }

  // handle text view as well as change the color of the text
  protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title,
      Rectangle textRect, boolean isSelected) {

    g.setFont(font);

    // A non-null view means the title is HTML; the view paints it and the color branches below are
    // skipped, so unselectedForeground and disabledText are not applied.
    View v = getTextViewForTab(tabIndex);
    if (v != null) {
      // html
      v.paint(g, textRect);
    } else {
      // plain text
      int mnemIndex = tabPane.getDisplayedMnemonicIndexAt(tabIndex);

      // Text counts as enabled only when both the pane and this tab are enabled.
      if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex)) {
        // change color for unselected tabs
        g.setColor(isSelected ? tabPane.getForeground() : unselectedForeground);
        // The baseline is measured from the tab's top, not textRect: for a tab at y=2 with ascent
        // 12 the baseline is row 18.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, mnemIndex, textRect.x, rects[tabIndex].y + 4
            + metrics.getAscent());

      } else { // tab disabled
        g.setColor(disabledText);

        // Disabled text keeps textRect's own top for its baseline.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, mnemIndex, textRect.x, textRect.y + metrics.getAscent());
      }
    }
  }

  /**
   * Raises every tab to at least 24 pixels: a computed 19 becomes 24, while 30 is kept.
   */
  protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
    int height = super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);

    final int minHeight = 24;
    return height < minHeight ? minHeight : height;
  }

  /**
   * tabWidth comes from installUI; when it is 0, every computed width is kept.
   */
  protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
    int width = super.calculateTabWidth(tabPlacement, tabIndex, metrics);
    return width < tabWidth ? tabWidth : width;
  }

  // force icon to be 1 pixel higher than with normal layout, except for
  // bottom placement
  protected void paintIcon(Graphics g, int tabPlacement, int tabIndex, Icon icon, Rectangle iconRect,
      boolean isSelected) {
    // tRect is the same object as iconRect, so the one-pixel lift also stays on the rectangle the
    // caller passed in.
    Rectangle tRect = iconRect;

    if (tabPlacement != BOTTOM) {
      tRect.y--;
    }

    super.paintIcon(g, tabPlacement, tabIndex, icon, tRect, isSelected);
  }

  /**
   * Returning 0 from both shift methods keeps selected and unselected labels at the same offset.
   */
  protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
    return 0;
  }

  protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
    return 0;
  }
}
