/*
 * Swing action that passes the InfoItem it was built for to the owning AbstractInfoPanel's invoke
 * method when it fires.
 */
package com.hp.b.a.e.a.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.hp.app.core.util.Strings;
import com.hp.core.app.plugin.api.InfoItem;

class InvokeAction extends AbstractAction {
	private static String actionName;
	private InfoItem target;
	final AbstractInfoPanel owner;

	public InvokeAction(AbstractInfoPanel panel, InfoItem target) {
		// actionName is already set here, because the static initializer below runs when the class
		// is initialized, before any constructor call; its text is localized through Strings.get.
		super(Strings.get(actionName));
		this.owner = panel;
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.invoke(this.target);
	}

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		// decodes the action name
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		actionName = new String(chars).intern();
	}
}
