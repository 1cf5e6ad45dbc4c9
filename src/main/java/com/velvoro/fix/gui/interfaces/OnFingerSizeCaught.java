/*
 * Delivers a captured finger size to the listener as a float progress value.
 */
package com.velvoro.fix.gui.interfaces;

public interface OnFingerSizeCaught {

    void fingerSizeCaught (float progress);
}
