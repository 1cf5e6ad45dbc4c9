/*
 * Handles toolbar touch feedback. handleTouch calls onPress at once on ACTION_DOWN and holds back
 * onRelease until at least 350 ms after the press, through a posted ListenerReleaseRunnable.
 * setupTouchFeedback pulses the restore button until it is first touched and records that in
 * AppPrefs. simulateTap replays a press and release on a view to demonstrate it.
 */
package com.velvoro.fix.feature.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.EditToolbarController;
import com.velvoro.fix.gui.listener.EditorListener;
import com.velvoro.fix.util.AnimUtils;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;

public class TouchFeedbackHelper {

    /**
     * Touch listener interface
     */
    public interface TouchListener {
        /**
         * Called on ACTION_DOWN, with no delay.
         */
        void onPress(EditToolbarController view);

        /**
         * Called from a Handler post after ACTION_UP, never directly inside handleTouch.
         */
        void onRelease(EditToolbarController view);
    }

    //+ Instance variables
    private static long lastTouchTime;

    /**
     * Only DOWN and UP are acted on, and every other action leaves the listener untouched. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the UI thread.
     */
    public static void handleTouch(MotionEvent event, EditToolbarController view, TouchListener listener) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onPress(view);
                }
                break;
            case MotionEvent.ACTION_UP:
                final long REACT_TIME = 350;
                // This is the time still owed before 350 ms has passed since the press. A release
                // 100 ms after the press waits 250 ms more. A release 500 ms after gives -150,
                // which the Handler runs as soon as possible.
                long offset = REACT_TIME - (System.currentTimeMillis() - lastTouchTime);
                Handler h = new Handler();
                h.postDelayed(new ListenerReleaseRunnable(listener, view), offset);
                break;
        }
    }

    //-


    //+ Handling the tap to restore
    @SuppressLint("ClickableViewAccessibility")
    public static void setupTouchFeedback(final Activity activity, final EditToolbarController toolbarView) {
        // When the preference says the button was already touched, this returns before the
        // animation and before the touch listener is installed.
        final View restoreView = toolbarView.getRestoreView();

        // If touched before, then no feedback required
        if (AppPrefs.isRestoreButtonShown(activity)) {
            return;
        }

        // Clear any existing animations
        restoreView.clearAnimation();
        // Plays the scale up and scale down animation resources on the restore view through
        // AnimUtils.
        AnimUtils.playScaleAnimation(
                activity,
                restoreView,
                R.anim.icon_scale_up,
                R.anim.icon_scale_down
        );

        // Returning true consumes every event, so the view's own click handling never runs. The
        // first ACTION_DOWN stores the preference and drops the animation, and every event is
        // forwarded to the activity when it implements EditorListener.
        restoreView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AppPrefs.markRestoreButtonShown(activity);
                restoreView.setAnimation(null);
            }

            if (activity instanceof EditorListener) {
                EditorListener listener = (EditorListener) activity;
                listener.onTouch2(toolbarView, event);
            }
            return true;
        });
    }
    //-


    public static void simulateTap(Context context, View view) {
        //Simulating interaction
        view.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100,
                        MotionEvent.ACTION_DOWN,
                        view.getX(),
                        view.getY(),
                        0
                )
        );
        // The DOWN above is dispatched at once. The event is tracked, and the matching UP follows
        // 500 ms later through a Handler on the calling thread, at the view's getX and getY
        // position.
        EventTracker.trackCompareTutorial(context);
        new Handler().postDelayed(() -> view.dispatchTouchEvent(
                android.view.MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100,
                        MotionEvent.ACTION_UP,
                        view.getX(),
                        view.getY(),
                        0
                )
        ), 500);
    }
}
