/*
 * Forwards a successful segmentation to the RxJava emitter as just the foreground bitmap,
 * completing the Single from ForegroundSegmenter; the rest of the segmentation result is dropped.
 */
package com.velvoro.fix.segmentation;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;

import io.reactivex.SingleEmitter;

final class SuccessListener<TResult> implements OnSuccessListener<MLImageSegmentation> {

    final SingleEmitter emitter;

    @Override
    public final void onSuccess(MLImageSegmentation elements) {
        emitter.onSuccess(elements.getForeground());
    }

    SuccessListener(SingleEmitter emitter) {
        this.emitter = emitter;
    }
}
