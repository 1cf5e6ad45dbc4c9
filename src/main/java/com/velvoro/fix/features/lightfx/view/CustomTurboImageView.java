/*
 * An image view that adds each light effect bitmap as its own object, wrapped in a
 * LightFxBitmapView that carries its PorterDuff blend mode.
 */
package com.velvoro.fix.features.lightfx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.munon.turboimageview.TurboImageView;

/**
 * The light effects layer over the photo: each effect is a bitmap object blended onto it.
 */
public class CustomTurboImageView extends TurboImageView {
    public CustomTurboImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLightFx(Context context, Bitmap bitmap, PorterDuff.Mode blendMode) {
        // The blend mode is set before addObject, so no object is added without one; repeated
        // calls stack further effects.
        LightFxBitmapView lightFx = new LightFxBitmapView(bitmap, context.getResources());
        lightFx.setBlendMode(blendMode);
        addObject(lightFx);
    }
}
