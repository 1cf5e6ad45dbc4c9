/*
 * Receives editor toolbar events such as undo, redo, reset, apply and cancel, as well as floating
 * button show and hide and raw touches. Every method has an empty default body, so an
 * implementation overrides only the events it needs and the rest are dropped.
 */
package com.velvoro.fix.gui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velvoro.fix.gui.element.EditToolbarController;

public interface EditorListener {

    default void onButtonsShown(FloatingActionButton primaryButton,
                                FloatingActionButton secondaryButton) {
    }

    default void onFaceSelectRequested() {
    }

    default void onButtonsHidden(FloatingActionButton primaryButton,
                                 FloatingActionButton secondaryButton) {
    }

    default void onReset() {
    }

    default void onUndo() {
    }

    default void onCancel() {
    }

    default void onApply(View view) {
    }

    default void onPause2() {
    }

    default void onRedo() {
    }

    default void onTouch2(EditToolbarController controller, MotionEvent motionEvent) {
    }
}
