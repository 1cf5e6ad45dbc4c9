/*
 * Shows a single image file full screen in an ImageView built in code, with no layout file.
 */
package dauroi.photoeditor.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import imaging.core.util.BitmapUtils;

/**
 * Shows the image file of the "imageFile" extra, whole, on the full screen.
 */
public class ViewImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the whole image into the view, keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        BitmapUtils.loadImage(this, imageView, getIntent().getStringExtra("imageFile"));
    }
}
