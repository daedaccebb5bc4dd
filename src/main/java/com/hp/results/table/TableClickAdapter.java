package com.hp.results.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;

import com.hp.net.core.event.EventBus;
import com.hp.b.a.view.ComparisonPair;
import com.hp.jmeter.binary.ReportParser;

class TableClickAdapter extends MouseAdapter {

  final CodecSelectionPanel owner;
  final ListSelectionModel selectionModel;

  TableClickAdapter(CodecSelectionPanel owner,
                    ListSelectionModel selectionModel) {
    this.owner = owner;
    this.selectionModel = selectionModel;
  }

  @Override
  public void mouseClicked(MouseEvent event) {
    boolean disabled = CodecSelectionPanel.disabled;
    int clickCount = event.getClickCount();
    int indexIn = selectionModel.getMinSelectionIndex();
    if (!disabled) {
      if (clickCount == 2) {
        indexIn = selectionModel.getMinSelectionIndex();
      } else {
        return;
      }
    }
    Object elem = CodecSelectionPanel.getTable(owner).getValueAt(indexIn, 0);
    if (elem instanceof ReportParser) {
      ComparisonPair ep =
          new ComparisonPair(CodecSelectionPanel.getTestElement(owner),
              (ReportParser) elem);
      EventBus.publish(ep);
    }
  }
}
