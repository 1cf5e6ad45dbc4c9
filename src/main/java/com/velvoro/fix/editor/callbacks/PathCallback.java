/*
 * Callback that receives a path string once it is ready.
 */
package com.velvoro.fix.editor.callbacks;

public interface PathCallback {
    void onPathReady(String path);
}
