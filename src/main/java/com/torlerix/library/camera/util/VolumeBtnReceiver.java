/*
 * BroadcastReceiver subclass that VolumeBtnReceiver$lifecycleObserver$1 registers for the
 * btn_volume_action broadcast.
 */
package com.torlerix.library.camera.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VolumeBtnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
