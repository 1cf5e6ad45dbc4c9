/*
 * Opens the app's main editor on an image passed as a Uri.
 */
package dauroi.photoeditor.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.brush.ImageUtils;

/**
 * The collage gallery's editor: this app's editor, opened on the image of the "imageUri" extra.
 */
public class ImageProcessingActivity extends MainActivity {
    @Override
    public Bitmap getBitmapFromIntent() {
        Uri uri = getIntent().getParcelableExtra("imageUri");
        // Without the extra, the parent activity's own way of getting the picture applies.
        return uri != null ? ImageUtils.decodeUriScaled(this, uri) : super.getBitmapFromIntent();
    }
}
