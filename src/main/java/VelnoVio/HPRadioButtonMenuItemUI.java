/*
 * Creates a radio button menu item delegate that keeps all behavior of the basic radio button menu
 * item UI.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRadioButtonMenuItemUI;

public class HPRadioButtonMenuItemUI extends BasicRadioButtonMenuItemUI {
	public static ComponentUI createUI(JComponent c) {
		return new HPRadioButtonMenuItemUI();
	}

}
