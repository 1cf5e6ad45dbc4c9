/*
 * Defers a transform request until an image id is known: onPathReady passes the remembered
 * transform and the received id to ArtbotViewModel.saveTransform.
 */
package com.velvoro.fix.artbot.cache;

import com.velvoro.fix.editor.callbacks.PathCallback;

public final class TransformSaver implements PathCallback {
    public final ArtbotViewModel viewModel;
    public final String transform;

    public TransformSaver(ArtbotViewModel viewModel, String transform) {
        this.viewModel = viewModel;
        this.transform = transform;
    }

    @Override
    public final void onPathReady(String path) {
        viewModel.saveTransform(transform, path);
    }
}
