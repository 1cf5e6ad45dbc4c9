package com.zensalin.photocollage.template;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import base.common.utils.BitmapUtils;

/**
 * One cell of a template and its photo, cropped to fill it.
 */
public class ItemImageView extends AppCompatImageView {
    private final PhotoItem photoItem;
    private Bitmap image;

    public ItemImageView(Context context, PhotoItem photoItem) {
        super(context);
        this.photoItem = photoItem;
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(0xFFE0E0E0);
        setImagePath(photoItem.imagePath);
    }

    public PhotoItem getPhotoItem() {
        return photoItem;
    }

    public Bitmap getImage() {
        return image;
    }

    /**
     * Shows the image of the path and keeps the path in the cell, so a rebuilt layout shows it too.
     */
    public void setImagePath(String path) {
        photoItem.imagePath = path;
        image = BitmapUtils.loadBitmap(getContext(), path);
        setImageBitmap(image);
    }
}
