/*
 * Panel delegate that keeps the basic panel look; createUI makes one per call.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class HPPanelUI extends BasicPanelUI {

	public static ComponentUI createUI(JComponent x) {
		return new HPPanelUI();
	}


}
