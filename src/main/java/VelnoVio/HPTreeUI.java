/*
 * Paints trees without connecting lines, with a 5-pixel empty border and a renderer that draws
 * leaves and inner nodes in different fonts and colours. Because the colour and fonts are static,
 * every installUI overwrites them for all trees.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class HPTreeUI extends BasicTreeUI 
{
/**
 * Shared by every HPTreeUI and every HPTreeCellRenderer, and still null until the first installUI
 * runs.
 */
protected static Color leafTextColor=null;
protected static Font cellFont = null, cellFont2 = null;

public static ComponentUI createUI (JComponent c)
{
return new HPTreeUI();
}


public void installUI (JComponent c)
{
super.installUI (c);
leafTextColor = UIManager.getColor ("Tree.leafTextColor");
cellFont = UIManager.getFont ("Tree.font");
cellFont2 = UIManager.getFont ("Tree.font2");
tree.setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
}


/**
 * Left empty so that no vertical connecting lines are drawn.
 */
protected void paintVerticalLine(Graphics g, JComponent c, 
							int x, int top, int bottom)
{
}


/**
 * Left empty so that no horizontal connecting lines are drawn.
 */
protected void paintHorizontalLine (Graphics g, JComponent c, 
						int y, int left, int right)
{
}


public TreeCellRenderer createDefaultCellRenderer()
{
return new HPTreeCellRenderer();
}


public static class HPTreeCellRenderer extends DefaultTreeCellRenderer
{
/**
 * Holds the leaf flag from the latest getTreeCellRendererComponent call, which getFont and paint
 * both read.
 */
protected boolean isleaf = false;

public Font getFont()
{
// Leaves use Tree.font and inner nodes use Tree.font2.
return isleaf ? cellFont : cellFont2;
}


public void paint (Graphics g)
{
if (isleaf) // leaf
  {
  // Overrides the foreground set during getTreeCellRendererComponent, so leaves use
  // Tree.leafTextColor even when selected.
  setForeground (leafTextColor);
  super.paint (g);
  }
else // inner node
  super.paint(g);
}


public Component getTreeCellRendererComponent (JTree tree, Object value, 
	boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
{
super.getTreeCellRendererComponent (tree, value, selected, expanded, leaf, row, hasFocus);
// Set after the superclass call, so the flag matches the node about to be painted.
isleaf = leaf;
return this;
}

}


}
