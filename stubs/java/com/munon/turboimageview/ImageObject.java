// Stand-in for the TurboImageView library (not served): a bitmap object.
package com.munon.turboimageview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageObject extends MultiTouchObject {
    protected final Bitmap bitmap;

    public ImageObject(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        initBorderPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate((float) Math.toDegrees(angle), centerX, centerY);
        canvas.scale(flippedHorizontally ? -scaleX : scaleX, scaleY, centerX, centerY);
        canvas.drawBitmap(bitmap, centerX - width / 2f, centerY - height / 2f, null);
        canvas.restore();
    }
}
