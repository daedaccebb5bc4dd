/*
 * Listens for clicks on the compare table. On a double-click it publishes a ComparisonPair made of
 * the panel's data set and the ReportParser in the selected row. Field access goes through the
 * panel's static accessors.
 */
package com.hp.results.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;

import com.hp.net.core.event.EventBus;
import com.hp.b.a.view.ComparisonPair;
import com.hp.jmeter.binary.ReportParser;

class TableClickAdapter extends MouseAdapter {

  final RelatedDataSetsPanel owner;
  final ListSelectionModel selectionModel;

  TableClickAdapter(RelatedDataSetsPanel owner,
                    ListSelectionModel selectionModel) {
    this.owner = owner;
    this.selectionModel = selectionModel;
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    boolean disabled = RelatedDataSetsPanel.disabled;
    int clickCount = event.getClickCount();
    // When disabled is set, any click count goes on to publish using this index.
    int indexIn = selectionModel.getMinSelectionIndex();
    if (!disabled) {
      if (clickCount == 2) {
        // Re-reads the selection once the double-click is known.
        indexIn = selectionModel.getMinSelectionIndex();
      } else {
        return;
      }
    }
    Object elem = RelatedDataSetsPanel.getTable(owner).getValueAt(indexIn, 0);
    // Skips rows that are not data sets, such as the message row shown when no related data set
    // exists.
    if (elem instanceof ReportParser) {
      ComparisonPair pair =
          new ComparisonPair(RelatedDataSetsPanel.getDataSet(owner),
              (ReportParser) elem);
      EventBus.publish(pair);
    }
  }
}
