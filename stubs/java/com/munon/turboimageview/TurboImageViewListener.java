// Stand-in for the TurboImageView library (not served): told of touches on the view.
package com.munon.turboimageview;

public interface TurboImageViewListener {
    void onCanvasTouched();

    void onImageObjectDropped();

    void onImageObjectSelected(MultiTouchObject object);
}
