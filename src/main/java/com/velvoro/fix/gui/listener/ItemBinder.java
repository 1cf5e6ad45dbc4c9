/*
 * Callback that binds one FilterItem together with its position index.
 */
package com.velvoro.fix.gui.listener;

import com.velvoro.fix.gui.model.FilterItem;

public interface ItemBinder {
    void bindItem(FilterItem filter, int index);
}
