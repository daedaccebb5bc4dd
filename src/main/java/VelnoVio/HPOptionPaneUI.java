/*
 * Option pane delegate that wraps the button row and the message area each in a FlowLayout panel,
 * so buttons sit to the right when there are several and the message sits at the left.
 */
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
		Container buttonArea = super.createButtonArea();
		JPanel buttonPanel = new JPanel();
		FlowLayout buttonLayout = new FlowLayout();
		
		if (buttonArea != null && buttonArea.getLayout() instanceof BasicOptionPaneUI.ButtonAreaLayout) {
			// With two or more buttons the row is right-aligned; with one it keeps FlowLayout's
			// default centre alignment.
			if (getButtons().length>1) {
				buttonLayout.setAlignment(FlowLayout.RIGHT);
			}
		}

		buttonPanel.setLayout(buttonLayout);
		((JPanel)buttonArea).setPreferredSize(((BasicOptionPaneUI.ButtonAreaLayout)buttonArea.getLayout()).minimumLayoutSize(buttonArea));
		buttonPanel.add(buttonArea);
		return buttonPanel;
	}
	
	protected Container createMessageArea() {
		JPanel messageArea = (JPanel)super.createMessageArea();
		JPanel messagePanel = new JPanel();
		Dimension ms = messageArea.getMinimumSize();
		// The maximum takes the pane's preferred width and the message's minimum height.
		ms.width = optionPane.getPreferredSize().width;
		messageArea.setMaximumSize(ms);
		FlowLayout messageLayout = new FlowLayout();
		messageLayout.setAlignment(FlowLayout.LEFT);
		messagePanel.setLayout(messageLayout);
		messagePanel.add(messageArea);
		return messagePanel;
	}
	

}
