/*
 * Animation listener whose start, progress and end hooks all default to no-ops.
 */
package com.velvoro.fix.gui.element.simplecropview.animation;

public interface AnimationCallback {
    default void onProgress(float fraction) {
    }

    default void onStart() {
    }

    default void onEnd() {
    }
}
