/*
 * Creates a popup menu delegate that keeps all behavior of the basic popup menu UI.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

public class HPPopupMenuUI extends BasicPopupMenuUI {
	public static ComponentUI createUI(JComponent c) {
		return new HPPopupMenuUI();
	}
}
