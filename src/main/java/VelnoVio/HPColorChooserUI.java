/*
 * Rearranges a colour chooser after the basic UI has built it, stacking the swatch tabs, a
 * "Preview" label and the bordered preview panel, left-aligned, in one vertical panel. On its
 * first update inside a qualifying dialog, it right-aligns the contents of the panel below the
 * chooser with a FlowLayout. This happens once per UI instance.
 */
package VelnoVio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicColorChooserUI;

public class HPColorChooserUI
extends BasicColorChooserUI {

   /**
    * Set once the dialog's panel has been re-laid, so the change runs only on the first qualifying
    * repaint.
    */
   private boolean movedButtons = false;


   public static ComponentUI createUI(JComponent c) {

      return new HPColorChooserUI();

   }//end createUI()


   public void installUI(JComponent c) {

      super.installUI(c);

      JColorChooser cc = (JColorChooser)c;

      cc.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

      // The preview gets a line in the separator colour with 5 pixels of space inside it.
      BorderUIResource compOuter = new BorderUIResource(BorderFactory.createLineBorder(UIManager.getColor("Separator.background")));
      BorderUIResource compInner = new BorderUIResource(BorderFactory.createEmptyBorder(5,5,5,5));
      BorderUIResource comp = new BorderUIResource(BorderFactory.createCompoundBorder(compOuter,compInner));

      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
      JLabel jl = new JLabel("Preview");
      // This relies on the basic UI's layout: child 0 must be a JTabbedPane and child 1 a JPanel,
      // or the casts throw ClassCastException. Both are held before removeAll so they can be added
      // again.
      JTabbedPane jtp = (JTabbedPane)cc.getComponent(0);
      JPanel jp = (JPanel)cc.getComponent(1);
      jp.setBorder(comp);

      cc.removeAll();

      jtp.setAlignmentX(Component.LEFT_ALIGNMENT);
      jl.setAlignmentX(Component.LEFT_ALIGNMENT);
      jp.setAlignmentX(Component.LEFT_ALIGNMENT);

      p.add(jtp);
      p.add(Box.createRigidArea(new Dimension(0,5)));
      p.add(jl);
      p.add(Box.createRigidArea(new Dimension(0,5)));
      p.add(jp);

      cc.add(p);

   }//end installUI


   public void uninstallUI(JComponent c) {

      super.uninstallUI(c);
      // the panel installUI put the tabs and the preview in: a new UI builds its own
      c.removeAll();

   }


   public void update(Graphics g, JComponent c) {

      Window w = SwingUtilities.getWindowAncestor(c);

		// buttons to move are those of a dialog with a panel below the chooser (JColorChooser.createDialog)
		if (!movedButtons && w instanceof JDialog && ((JDialog)w).getContentPane().getComponentCount() > 1
            && ((JDialog)w).getContentPane().getComponent(1) instanceof JPanel) {

         JDialog d = (JDialog)w;

         JPanel p = (JPanel)d.getContentPane().getComponent(1);

         FlowLayout fl = new FlowLayout();
         fl.setAlignment(FlowLayout.RIGHT);
         p.setLayout(fl);

         p.validate();

         movedButtons = true;

      }

      // The normal painting still runs every time, after the one-time change.
      super.update(g,c);

   }//end update()

}
