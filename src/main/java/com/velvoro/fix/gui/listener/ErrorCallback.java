/*
 * Single-method callback that receives the Throwable describing a failure.
 */
package com.velvoro.fix.gui.listener;

public interface ErrorCallback {
    void onError(Throwable error);
}
