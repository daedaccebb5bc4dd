package VelnoVio;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header UI that left-aligns the default renderer's text and keeps the preferred height at least
 * 19.
 */
public class HPTableHeaderUI extends BasicTableHeaderUI {
  public static ComponentUI createUI(JComponent h) {
    return new HPTableHeaderUI();
  }

  // left-align the header text
  public void installUI(JComponent c) {
    super.installUI(c);
    // The cast throws for any other renderer type; that exception is caught below.
    try {
      ((DefaultTableCellRenderer) header.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
    } catch (Exception ex) {
      // renderer is not a DefaultTableCellRenderer; keep its alignment
    }
  }

  // enforce a minimum header height of 19
  public Dimension getPreferredSize(JComponent c) {
    Dimension d = super.getPreferredSize(c);

    if (d.height < 19) {
      d.height = 19;
    }

    return d;
  }
}
