/*
 * Reports item taps by position and tool selection or long press by ToolObject; all three methods
 * default to empty bodies.
 */
package com.velvoro.fix.gui.listener;

import android.view.View;

import com.velvoro.fix.tools.ToolObject;

public interface ItemClickListener {
    default void onItemClick(View view, int index) {
    }

    default void onItemSelected(ToolObject tool, boolean z) {
    }

    default void onItemLongClick(View view, ToolObject tool) {
    }
}
