/*
 * Installs the standard basic viewport look under this look-and-feel's own class.
 */
package VelnoVio;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicViewportUI;

public class HPViewportUI extends BasicViewportUI
{
public static ComponentUI createUI (JComponent c)
{
return new HPViewportUI();
}

}
