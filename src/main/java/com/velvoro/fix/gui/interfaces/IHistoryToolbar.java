/*
 * Callbacks for a history toolbar: backward and forward clicks, raw touch events on the restore
 * button, apply, and face change.
 */
package com.velvoro.fix.gui.interfaces;

import android.view.MotionEvent;

public interface IHistoryToolbar {

    void onBackwardButtonClicked ();
    void onForwardButtonClicked ();
    void onRestoreButtonTouch (MotionEvent event);
    void onApply ();
    void onFaceChangeButtonClicked ();

}
