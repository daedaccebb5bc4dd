/*
 * Mouse listener that sets a component's foreground to green while the pointer is over it and to
 * black on exit, whatever the earlier color.
 */
package com.hp.b.a.e.a.ui2;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HoverColorListener extends MouseAdapter {

  public HoverColorListener() {
  }

  
  public void mouseEntered(MouseEvent e) {
    
    e.getComponent().setForeground(Color.GREEN);
	}
    
  public void mouseExited(MouseEvent e) {
     e.getComponent().setForeground(Color.BLACK);
	}
    


}
