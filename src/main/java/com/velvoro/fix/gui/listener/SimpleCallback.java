/*
 * Completion callback with no arguments and no result.
 */
package com.velvoro.fix.gui.listener;

public interface SimpleCallback {
    void onDone();
}
