/*
 * Lifecycle observer that registers the controller's receiver for the btn_volume_action local
 * broadcast in onCreate and unregisters the same instance in onDestroy.
 */
package com.torlerix.library.camera.util;

import android.content.IntentFilter;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class VolumeBtnReceiver$lifecycleObserver$1 implements DefaultLifecycleObserver {
    /**
     * Must be set before the observer is added to a lifecycle, since both callbacks dereference
     * it; VolumeBtnController assigns it first.
     */
    VolumeBtnController controller;

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        VolumeBtnController.access$getBroadcastManager$p(this.controller).registerReceiver(VolumeBtnController.access$getReceiver$p(this.controller), new IntentFilter("btn_volume_action"));
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        VolumeBtnController.access$getBroadcastManager$p(this.controller).unregisterReceiver(VolumeBtnController.access$getReceiver$p(this.controller));
    }
}
