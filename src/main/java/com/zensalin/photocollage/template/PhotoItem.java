package com.zensalin.photocollage.template;

import android.graphics.RectF;

/**
 * One cell of a collage template: its bounds as fractions of the collage (0 to 1) and the photo
 * shown in it.
 */
public class PhotoItem {
    public int index;
    public RectF bound = new RectF();
    public String imagePath;

    public PhotoItem(int index, RectF bound) {
        this.index = index;
        this.bound.set(bound);
    }
}
