/*
 * Anything that can be displayed on demand through a single show call.
 */
package com.velvoro.fix.gui.tip;

public interface Showable {
    void show();
}
