/*
 * WorkManager worker whose doWork runs notifyUser on the worker's background thread and then
 * always reports success, so WorkManager never retries it.
 */
package com.velvoro.fix.engagement.suggestions;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotifyWorker extends Worker {

    public NotifyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        notifyUser();
        return Result.success();
    }

    private void notifyUser() {
    }
}
