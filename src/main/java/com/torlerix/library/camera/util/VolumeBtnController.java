/*
 * Keeps a VolumeBtnReceiver registered with the app's LocalBroadcastManager for the owner's
 * lifetime. It does this by linking itself to a lifecycle observer that reaches the manager and
 * receiver through the static accessors.
 */
package com.torlerix.library.camera.util;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class VolumeBtnController {
    private Lazy broadcastManagerDelegate;
    private VolumeBtnReceiver receiver;

    /**
     * The receiver is registered while the owner is created and unregistered when it is destroyed.
     */
    public VolumeBtnController(Context context, LifecycleOwner owner) {
        // Resolved on first use, which is the observer's onCreate, so getInstance is not called
        // before then.
        broadcastManagerDelegate = LazyKt.lazy(() -> LocalBroadcastManager.getInstance(context));
        receiver = new VolumeBtnReceiver();
        VolumeBtnReceiver$lifecycleObserver$1 observer = new VolumeBtnReceiver$lifecycleObserver$1();
        observer.controller = this;
        // If the owner is already past CREATED, the lifecycle replays onCreate to the new
        // observer, so registration still happens.
        owner.getLifecycle().addObserver(observer);
    }

    private final LocalBroadcastManager getBroadcastManager() {
        return (LocalBroadcastManager) this.broadcastManagerDelegate.getValue();
    }

    public static final VolumeBtnReceiver access$getReceiver$p(VolumeBtnController $this) {
        return $this.receiver;
    }

    public static final LocalBroadcastManager access$getBroadcastManager$p(VolumeBtnController $this) {
        return $this.getBroadcastManager();
    }
}
