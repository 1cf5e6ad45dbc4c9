package com.velvoro.fix.inpainting;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.velvoro.fix.gui.listener.BitmapCallback;
import com.velvoro.fix.gui.listener.ErrorCallback;
import com.velvoro.fix.inpainting.processing.InpaintingProcessor;

import l.a.a;

public class InpaintingTask {

    private static InpaintingProcessor inpainter;

    public static void runInpainting(@NonNull final Bitmap image, @NonNull final Bitmap mask,
                                     final BitmapCallback onComplete, final ErrorCallback onError,
                                     e.b.w.a disposable) {
        Object d = e.b.i_2.C(() -> {
                    try {
                        return inpainter.process(image, mask);
                    } catch (Exception e) {
                        a.c(e);
                    }
                    a.a("inpainting_ready");
                    return null;
                })
                .V(e.b.a0.a.b())
                .J(e.b.t.b.a.a())
                .m(disposable)
                .S(bitmap -> {
                    a.a("inpainting_ready");
                    onComplete.onBitmap(bitmap);
                }, onError::onError);

        a.a("disposable? %s", d);
    }
}
