package com.torlerix.library.camera.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.Lazy;

public final class VolumeBtnController {
    /**
     * Resolved on first getBroadcastManager call and reused afterwards.
     */
    private Lazy broadcastManagerDelegate;
    private VolumeBtnReceiver receiver;

    private final LocalBroadcastManager getBroadcastManager() {
        return (LocalBroadcastManager) this.broadcastManagerDelegate.getValue();
    }

    /**
     * Must return the same instance on register and unregister, or unregistration misses it.
     */
    public static final VolumeBtnReceiver access$getReceiver$p(VolumeBtnController $this) {
        return $this.receiver;
    }

    public static final LocalBroadcastManager access$getBroadcastManager$p(VolumeBtnController $this) {
        return $this.getBroadcastManager();
    }
}
