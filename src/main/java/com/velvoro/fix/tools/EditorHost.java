/*
 * Contract for a host that holds a settable title and bitmap and exposes its transparent canvas
 * and image view.
 */
package com.velvoro.fix.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velvoro.fix.gui.element.TransparentCanvas;

public interface EditorHost {
    void setTitle(String title);

    void setImage(Bitmap bitmap);

    Bitmap getImage();

    TransparentCanvas getCanvas();

    ImageView getImageView();
}
