package com.hp.ui.main;

import javax.swing.Action;

/** A tab component that offers the actions of its toolbar. */
public interface ActionProvider {

    /**
     * The actions this component puts on its toolbar.
     */
    Action[] getActions();
}
