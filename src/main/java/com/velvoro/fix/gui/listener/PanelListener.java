/*
 * Notified when a panel is shown, changed or hidden; implementers must handle all three.
 */
package com.velvoro.fix.gui.listener;

public interface PanelListener {
    void onPanelShown();

    void onPanelChanged(int i, boolean z);

    void onPanelHidden();
}
