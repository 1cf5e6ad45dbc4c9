/*
 * Exposes two ints, a count and a selected index, for callers that need both.
 */
package com.velvoro.fix.gui.listener;

public interface CountProvider {
    int getCount();

    int getSelectedIndex();
}
