/*
 * Gives check-box menu items the basic UI unchanged, with one new instance per component.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;

public class HPCheckBoxMenuItemUI
	extends BasicCheckBoxMenuItemUI {


   public static ComponentUI createUI(JComponent c) {

      return new HPCheckBoxMenuItemUI();

   }//end createUI()


}//end class HPCheckBoxMenuItemUI
