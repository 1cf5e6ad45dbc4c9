/*
 * Reports remove and tool clicks by position; only the long-click method is optional, defaulting
 * to an empty body.
 */
package com.velvoro.fix.gui.listener;

import android.view.View;

public interface ToolListener {

    void onRemoveClick(View view, int index);

    void onToolClick(View view, int index);

    default void onToolLongClick(View view, int index) {
    }
}
