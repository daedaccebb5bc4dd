/*
 * Memberless type; BaseTabPanel holds one through setListener and drops it in dispose.
 */
package com.hp.ui.tabs.panel;

public interface SelectionHandler {
}
