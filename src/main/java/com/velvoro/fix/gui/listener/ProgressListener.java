/*
 * Receives progress updates as a float value.
 */
package com.velvoro.fix.gui.listener;

public interface ProgressListener {
    void onProgress(float progress);
}
