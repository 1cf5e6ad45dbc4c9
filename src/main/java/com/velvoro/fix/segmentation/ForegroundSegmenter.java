/*
 * Wraps the segmentation analyzer's asynchronous task in an RxJava Single that emits the
 * foreground bitmap. Each segmenter owns one analyzer, which AnalyzerSupplier builds through a
 * lazy value on first subscription. SuccessListener and ErrorListener turn the task's callbacks
 * into the emitter's single result or error.
 */
package com.velvoro.fix.segmentation;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.Lazy;
import kotlin.LazyKt;

// extracts foreground in given bitmap
public final class ForegroundSegmenter {

    private final Lazy analyzer = LazyKt.lazy(AnalyzerSupplier.INSTANCE);

    private final MLImageSegmentationAnalyzer getAnalyzer() {
        return (MLImageSegmentationAnalyzer) analyzer.getValue();
    }

    /**
     * Nothing runs until subscription, and each subscription starts a new analysis of the same
     * bitmap on the subscribing thread; no scheduler is chosen here.
     */
    public final Single<Bitmap> segment(Bitmap bitmap) {
        Single<Bitmap> single = Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public final void subscribe(SingleEmitter<Bitmap> emitter) {
                Task<MLImageSegmentation> task = getAnalyzer().asyncAnalyseFrame(
                        new MLFrame.Creator().setBitmap(bitmap).create());

                // Create a success listener.
                task.addOnSuccessListener(new SuccessListener<>(emitter));

                // Create a failure listener.
                task.addOnFailureListener(new ErrorListener(emitter));

            }
        });

        return single;
    }
}
