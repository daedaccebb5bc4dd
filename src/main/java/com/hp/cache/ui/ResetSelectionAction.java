/*
 * Action that resets a TableSelectionDialog's selection by clicking its single radio button when
 * one exists, then refreshing the selection.
 */
package com.hp.cache.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetSelectionAction extends AbstractAction
{
  final TableSelectionDialog owner;

  ResetSelectionAction(TableSelectionDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    TableSelectionDialog dialog = this.owner;
    // With Settings.mode 0 the radio click comes first, so its listeners fire before
    // refreshSelection runs.
    if (Settings.mode == 0)
    {
      if (TableSelectionDialog.getSingleRadio(dialog) != null)
        TableSelectionDialog.getSingleRadio(this.owner).doClick();
      dialog = this.owner;
    }
    TableSelectionDialog.refreshSelection(dialog);
  }
}
