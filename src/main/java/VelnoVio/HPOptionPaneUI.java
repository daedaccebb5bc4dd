package VelnoVio;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

public class HPOptionPaneUI extends BasicOptionPaneUI {
	
    public static ComponentUI createUI(JComponent x) {
		return new HPOptionPaneUI();
	}
	
	protected Container createButtonArea() {
		Container cb = super.createButtonArea();
		JPanel cb1 = new JPanel();
		FlowLayout b1Layout = new FlowLayout();
		
		if (cb != null && cb.getLayout() instanceof BasicOptionPaneUI.ButtonAreaLayout) {
			if (getButtons().length>1) {
				b1Layout.setAlignment(FlowLayout.RIGHT);
			}
		}

		cb1.setLayout(b1Layout);
		((JPanel)cb).setPreferredSize(((BasicOptionPaneUI.ButtonAreaLayout)cb.getLayout()).minimumLayoutSize(cb));
		cb1.add(cb);
		return cb1;
	}
	
	protected Container createMessageArea() {
		JPanel mc = (JPanel)super.createMessageArea();
		JPanel mc1 = new JPanel();
		Dimension ms = mc.getMinimumSize();
		ms.width = optionPane.getPreferredSize().width;
		mc.setMaximumSize(ms);
		FlowLayout b1Layout = new FlowLayout();
		b1Layout.setAlignment(FlowLayout.LEFT);
		mc1.setLayout(b1Layout);
		mc1.add(mc);
		return mc1;
	}
	

}
