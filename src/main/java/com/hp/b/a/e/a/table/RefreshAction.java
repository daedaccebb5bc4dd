package com.hp.b.a.e.a.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.hp.app.core.util.Strings;

/** Fills the rows of a statistics table again from its source; off once the source stopped. */
final class RefreshAction extends AbstractAction {

    final StatsTablePanel owner;

    RefreshAction(StatsTablePanel owner) {
        super(Strings.get("Refresh"));
        this.owner = owner;
        putValue(SHORT_DESCRIPTION, Strings.get("Show the latest figures"));
    }

    public void actionPerformed(ActionEvent event) {
        owner.reloadRows();
    }
}
