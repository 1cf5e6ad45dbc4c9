/*
 * Receives a seek bar's tracking start, each progress change with whether the user made it, and
 * the end of the touch.
 */
package com.velvoro.fix.gui.interfaces;

public interface IFilterToolbarListener {

    void onSeekBarStartTracking ();
    void onSeekBarChanged (int progress, boolean fromUser);
    void onSeekBarEndTouch ();
}
