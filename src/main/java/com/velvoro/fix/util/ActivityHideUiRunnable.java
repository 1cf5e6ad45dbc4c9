/*
 * Runnable that holds an activity and a method name and, when run, passes both to
 * ActivityUtils.access$6900, so the call can be posted for later.
 */
package com.velvoro.fix.util;

import android.app.Activity;

public final class ActivityHideUiRunnable implements Runnable {
    public final Activity activity;
    public final String methodName;

    public ActivityHideUiRunnable(Activity activity, String methodName) {
        this.activity = activity;
        this.methodName = methodName;
    }

    @Override
    public final void run() {
        ActivityUtils.access$6900(activity, methodName);
    }

}
