/*
 * A Runnable that holds an activity and a result object and, when run, passes both to a static
 * MakeupInitializer method.
 */
package com.velvoro.fix.brush;

import android.app.Activity;

import org.opencv.core.a;

public final class ActivityTask implements Runnable {
    public final Activity activity;
    public a result;

    public ActivityTask(Activity activity, a result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        MakeupInitializer.access$6900(this.activity, this.result);
    }
}
