/*
 * Forwards each action event to the owning Controller's reload; the event's details are ignored.
 */
package com.hp.results.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

  final Controller owner;

  RefreshListener(Controller owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.reload();
  }
}
