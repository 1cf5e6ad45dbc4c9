/*
 * Hosts the image being edited in a CropImageView. newInstance stores the source bitmap and a
 * transparent-background flag in the fragment arguments, and onViewCreated reads the bitmap back,
 * shows it and fades in the background. The menu fragment then drives the view through
 * getCropImageView and applyCropTool. applyCropTool turns the crop frame on for the crop tool and
 * off for rotate and mirror.
 */
package com.velvoro.fix.crop.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.velvoro.fix.R;
import com.velvoro.fix.gui.element.simplecropview.CropImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.crop.tool.CropTool;

public class CropImageFragment extends BaseImageFragment {

    private CropImageView cropImageView;

    private static final CropImageView.CropMode DEFAULT_CROP_MODE = CropImageView.CropMode.FREE;

    /**
     * The bitmap goes into the Bundle as a Parcelable under the same key that onViewCreated reads.
     */
    public static CropImageFragment newInstance(int position, Bitmap srcImage) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", srcImage);
        args.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (CropImageFragment) create(CropImageFragment::new, position, args);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropImageView = view.findViewById(R.id.crop_image_view);
        // Without arguments no image is set, and the view's visibility stays as the layout defines
        // it.
        if (getArguments() != null) {
            Bitmap originalImage = getArguments().getParcelable("originalImage");
            cropImageView.setImageBitmap(originalImage);
            cropImageView.setVisibility(View.VISIBLE);
            fadeInBackground(cropImageView, cropImageView.getParent());
        }
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public CropImageView getCropImageView() {
        return cropImageView;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.crop_image_view_container;
    }

    public void applyCropTool(CropTool menuTool) {
        switch (menuTool) {
            case CROP:
                cropImageView.setCropEnabled(true);
                // Returning to the crop tool always resets the frame to free-form, which drops any
                // ratio chosen earlier.
                cropImageView.setCropMode(DEFAULT_CROP_MODE);
                break;
            case ROTATE:
            case MIRROR:
                cropImageView.setCropEnabled(false);
                break;
        }
    }

    @Override
    public Bitmap getSourceBitmap() {
        return null;
    }
}
