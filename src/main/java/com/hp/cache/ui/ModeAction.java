/*
 * Menu action, named at construction, that asks Settings to select mode 2 for its owner when
 * fired.
 */
package com.hp.cache.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

class ModeAction extends AbstractAction
{
  final Settings owner;

  ModeAction(Settings owner, String name)
  {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // The event source must be a JRadioButtonMenuItem or this cast throws ClassCastException.
    JRadioButtonMenuItem item = (JRadioButtonMenuItem)event.getSource();
    Settings.selectMode(this.owner, 2);
  }
}
