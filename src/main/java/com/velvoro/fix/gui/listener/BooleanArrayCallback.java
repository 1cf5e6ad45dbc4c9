/*
 * Single-method callback that delivers an array of boolean results at once.
 */
package com.velvoro.fix.gui.listener;

public interface BooleanArrayCallback {
    void onResult(boolean[] result);
}
