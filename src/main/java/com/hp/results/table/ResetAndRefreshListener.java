/*
 * On each action event, clears the selection in the owner's view and then asks the owner to
 * reload, in that order.
 */
package com.hp.results.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAndRefreshListener implements ActionListener {

  final Controller owner;

  ResetAndRefreshListener(Controller owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Controller.getView(owner).reset();
    owner.reload();
  }
}
