/*
 * Passes a failed segmentation task's exception to the RxJava emitter, so the Single from
 * ForegroundSegmenter ends in error.
 */
package com.velvoro.fix.segmentation;

import com.huawei.hmf.tasks.OnFailureListener;

import io.reactivex.SingleEmitter;

final class ErrorListener implements OnFailureListener {

    final SingleEmitter emitter;

    @Override
    public final void onFailure(Exception e) {
        emitter.onError(e);
    }

    ErrorListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }
}
