/*
 * Single-method callback with no data, usable as a lambda target.
 */
package com.velvoro.fix.gui.listener;

public interface ActionCallback {
    void onAction();
}
