package com.zensalin.photocollage.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import base.common.utils.BitmapUtils;

/**
 * The image behind a template's cells, which shows through wherever no photo lies: it fills the
 * collage.
 */
public class TransitionImageView extends AppCompatImageView {
    private Bitmap image;

    public TransitionImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        setImageBitmap(image);
    }

    public void setImagePath(String path) {
        setImage(BitmapUtils.loadBitmap(getContext(), path));
    }
}
