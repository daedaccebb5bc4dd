/*
 * Menu delegate that gives submenus the look of menu items: installUI caches the MenuItem colours,
 * font and border from UIManager, and getPreferredSize copies them onto any menu that is not top
 * level before measuring. installUI must therefore run first, or the cached fields are still null.
 */
package VelnoVio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class HPMenuUI extends BasicMenuUI {
	
	protected Color mybackground = null;
	protected Color myforeground = null;
	protected Color selection = null;
	protected Border myborder = null;
	protected Font myfont = null;
	
    public static ComponentUI createUI(JComponent c) {
        return new HPMenuUI();
    }

    public void installUI(JComponent c) {
        super.installUI(c);
 
		mybackground = UIManager.getColor("MenuItem.background");
		myforeground = UIManager.getColor("MenuItem.foreground");
		selection = UIManager.getColor("MenuItem.selectionBackground");
		myfont = UIManager.getFont("MenuItem.font");
		myborder = UIManager.getBorder("MenuItem.border");
    }
    
    /**
     * c must be a JMenu or the cast throws; top-level menus keep the basic look, and the restyling
     * repeats on every size query.
     */
    public Dimension getPreferredSize(JComponent c) {
		JMenu candidate = (JMenu)c;
		
		if(candidate.isTopLevelMenu() == false) {
			//Submenus take on the look of the menu items.
			candidate.setBorder(myborder);
			candidate.setFont(myfont);
			candidate.setBackground(mybackground);
			candidate.setForeground(myforeground);
			// These inherited fields drive how selected items and accelerator text are drawn, and
			// they are set before super measures so that the measurement sees the cached font.
			selectionBackground = selection;
			selectionForeground = myforeground;
			acceleratorForeground = myforeground;
			acceleratorSelectionForeground = myforeground;
			acceleratorFont = myfont;
		}
		
        return super.getPreferredSize(c);
    }

}
