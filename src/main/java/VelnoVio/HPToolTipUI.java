/*
 * Installs the standard basic tooltip look under this look-and-feel's own class.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class HPToolTipUI extends BasicToolTipUI
{
public static ComponentUI createUI (JComponent c)
{
return new HPToolTipUI();
}

}
