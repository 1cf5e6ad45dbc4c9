/*
 * Kotlin Function0 wrapper that holds one PreviewView and returns that same instance on every
 * invoke, so the view can be passed where a no-argument Kotlin function is expected.
 */
package com.velvoro.fix.camera.ui;

import androidx.camera.view.PreviewView;

import kotlin.jvm.functions.Function0;

public final class PreviewViewSupplier implements Function0 {
    public final PreviewView view;

    public PreviewViewSupplier(PreviewView view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        PreviewView previewView = this.view;
        return previewView;
    }
}
